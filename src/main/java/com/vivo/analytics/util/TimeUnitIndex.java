/*
 * Maps each TimeUnit2 constant to the case number used by TimeUtils.convertToUnit, indexed by the
 * constant minus one. Every assignment has its own try, so a missing constant leaves its slot at
 * 0, and convertToUnit's default case returns -1 for that slot.
 */
package com.vivo.analytics.util;

final class TimeUnitIndex {
	static final int[] UNIT_ORDINALS = new int[TimeUtils.TimeUnit2.values().length];

	static {
		try {
			UNIT_ORDINALS[TimeUtils.TimeUnit2.MILLISECOND - 1] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			UNIT_ORDINALS[TimeUtils.TimeUnit2.SECOND - 1] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			UNIT_ORDINALS[TimeUtils.TimeUnit2.MINUTE - 1] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			UNIT_ORDINALS[TimeUtils.TimeUnit2.HOUR - 1] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			UNIT_ORDINALS[TimeUtils.TimeUnit2.DAY - 1] = 5;
		} catch (NoSuchFieldError e) {
		}
	}
}
