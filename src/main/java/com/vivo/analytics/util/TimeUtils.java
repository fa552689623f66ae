/*
 * Converts between millisecond timestamps, Date objects and strings in the "yyyy-MM-dd HH:mm:ss"
 * pattern of the default locale. It also measures the gap between two times in a TimeUnit2 unit.
 * Interval methods turn both times into milliseconds and subtract them. convertToUnit then divides
 * the difference by the unit's size in milliseconds, truncating toward zero, and the absolute
 * value is returned. parseMillis and the one-argument formatDate lock the format while using it,
 * since a SimpleDateFormat keeps mutable state.
 */
package com.vivo.analytics.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
	public static final class TimeUnit2 {
		public static final int MILLISECOND = 1;
		public static final int SECOND = 2;
		public static final int MINUTE = 3;
		public static final int HOUR = 4;
		public static final int DAY = 5;

		/**
		 * values returns a clone, so callers cannot change this array.
		 */
		private static final int[] ALL_UNITS = new int[]{MILLISECOND, SECOND, MINUTE, HOUR, DAY};

		public static int[] values() {
			return (int[]) ALL_UNITS.clone();
		}
	}

	private static final int ZERO = 0;
	private static final int MILLIS_PER_MILLISECOND = 1;
	private static final int MILLIS_PER_SECOND = 1000;
	private static final int MILLIS_PER_MINUTE = 60000;
	private static final int MILLIS_PER_HOUR = 3600000;
	private static final int MILLIS_PER_DAY = 86400000;
	/**
	 * Shared by every method that takes no explicit format.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private static final int LEAP_CYCLE = 4;
	private static final int CENTURY_DIVISOR = 100;
	private static final int LEAP_CENTURY_DIVISOR = 400;

	/**
	 * Throws so that even reflective construction fails.
	 */
	private TimeUtils() {
		throw new UnsupportedOperationException("");
	}

	/**
	 * Looks up the unit's case in TimeUnitIndex, then divides. For example, 90,000 ms as MINUTE
	 * gives 90,000 / 60,000 = 1. A unit outside 1 to 5 indexes past the array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static long convertToUnit(long time, int unit) {
		long covertRate;
		switch (TimeUnitIndex.UNIT_ORDINALS[unit - 1]) {
			case 1:
				covertRate = 1;
				break;
			case 2:
				covertRate = 1000;
				break;
			case 3:
				covertRate = 60000;
				break;
			case 4:
				covertRate = 3600000;
				break;
			case 5:
				covertRate = 86400000;
				break;
			default:
				return -1L;
		}
		return time / covertRate;
	}

	/**
	 * Both sides are strings, so the current time is first formatted to whole seconds and
	 * milliseconds do not count.
	 */
	private static long getIntervalFromNow(String time, int unit, SimpleDateFormat format) {
		return getInterval(getCurrentTime(), time, unit, format);
	}

	private static long getIntervalFromNow(String time, int unit) {
		return getInterval(getCurrentTime(), time, unit, DATE_FORMAT);
	}

	/**
	 * Unlike the string overloads, this compares at millisecond precision.
	 */
	private static long getIntervalFromNow(Date date, int unit) {
		Date now = new Date();

		return Math.abs(convertToUnit(date.getTime() - now.getTime(), unit));
	}

	private static long getInterval(String begin, String end, int unit) {
		return getInterval(begin, end, unit, DATE_FORMAT);
	}

	private static long getInterval(String begin, String end, int unit, SimpleDateFormat format) {
		long diff = parseMillis(begin, format) - parseMillis(end, format);
		return Math.abs(convertToUnit(diff, unit));
	}

	private static long getInterval(Date begin, Date end, int unit) {
		return Math.abs(convertToUnit(end.getTime() - begin.getTime(), unit));
	}

	/**
	 * Returns -1L when the string does not match the format.
	 */
	private static long parseMillis(String date, SimpleDateFormat format) {
		try {
			synchronized (format) {
				return format.parse(date).getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return -1L;
		}
	}

	private static long parseMillis(String date) {
		return parseMillis(date, DATE_FORMAT);
	}

	private static long currentMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Current time formatted to whole seconds with the shared format.
	 */
	public static String getCurrentTime() {
		final    Date date=new Date();
		
		return formatDate(date);
	}

	private static long toMillis(Date date) {
		return date.getTime();
	}

	private static String formatMillis(long millis) {
		return formatDate(new Date(millis));
	}

	private static String formatMillis(long millis, SimpleDateFormat format) {
		return format.format(new Date(millis));
	}

	private static String formatNow(SimpleDateFormat format) {
		return formatDate(new Date(), format);
	}

	private static String formatDate(Date date) {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(date);
		}
	}

	private static String formatDate(Date date, SimpleDateFormat format) {
		return format.format(date);
	}

	private static Date nowDate() {
		return new Date();
	}

	public static Date toDate(long time) {
		return new Date(time);
	}

	private static Date parseDate(String date, SimpleDateFormat format) {
		return new Date(parseMillis(date, format));
	}

	private static Date parseDate(String date) {
		return new Date(parseMillis(date, DATE_FORMAT));
	}

	/**
	 * A year is leap if it is divisible by 4 and not by 100, or if it is divisible by 400.
	 */
	private static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}
}
