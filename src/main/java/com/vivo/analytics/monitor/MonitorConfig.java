/*
 * Holds the monitor pipeline's tuning values: the batch upload threshold, the storage cap, the
 * data expiry, the report delay and the upload URL. Each starts from a built-in default and is
 * overridden once, at construction, from the host app's manifest meta-data. Per-event policy
 * questions are forwarded to the shared DebugConfig instance: whether reporting is disabled,
 * whether an event is blacklisted, and whether it is realtime or batch. MonitorManager creates it
 * and reads these values to decide when to upload and how to trim the local store.
 */
package com.vivo.analytics.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.BuildFlags;
import com.vivo.analytics.util.DebugConfig;
import com.vivo.analytics.util.LogUtil;

@NoPorGuard
public class MonitorConfig {
	/**
	 * Shared prefix of every meta-data key readConfig looks up; a host app sets, for example,
	 * COMMON_HEAD + "UpSize" to change mUpSize.
	 */
	public static final String COMMON_HEAD = "com.vivo.analytics.monitor.";

	//  默认 upSize
	public static final long DEFAULT_UP_SIZE = 50;

	//  默认 maxSize
	public static final long DEFAULT_MAX_SIZE = 1000;

	//  数据过期时间
	public static final long DEFAULT_DATA_EXPIRATION = 24 * 60 * 60 * 1000; // 默认 1 天
	//  最大延时上报时间
	public static final long DEFAULT_DELAY_REPORTTIME = 60 * 1000; // 默认 60 秒

	public static final String CONFIG_DATA_UPSIZE = COMMON_HEAD + "UpSize";
	public static final String CONFIG_DATA_MAXSIZE = COMMON_HEAD + "MaxSize";
	private static final String TAG = "MonitorConfig";
	public static final String CONFIG_DATA_EXPIRATION = COMMON_HEAD + "DataExpiration";
	public static final String CONFIG_DATA_DELAYREPORTTIME = COMMON_HEAD + "DelayReportTime";
	public static final String CONFIG_DATA_URL = COMMON_HEAD + "Url";

	/**
	 * Field initializers run before the constructor body, so this build-flag choice becomes the
	 * fallback readConfig hands to getString; for non-overseas builds the host comes from the
	 * vs.host.monitor system property, and the upload path is appended to it.
	 */
	private String mMonitorUrl = BuildFlags.IS_OVERSEAS ? ((BuildFlags.IS_RUSSIA)? "https://ru-monitor.global-analytics.example/client/upload/reportMonitor" :
			"https://monitor.global-analytics.example/client/upload/reportMonitor") :
			System.getProperty("vs.host.monitor", "https://monitor.analytics.example") + "/client/upload/reportMonitor";
	private long mUpSize = DEFAULT_UP_SIZE;
	private long mMaxSize = DEFAULT_MAX_SIZE;
	private long mDataExpiration = DEFAULT_DATA_EXPIRATION;
	private long mDelayReportTime = DEFAULT_DELAY_REPORTTIME;
	
	/**
	 * Shared DebugConfig singleton; the policy methods below ask it on every call instead of
	 * caching its answers here.
	 */
	private DebugConfig mReportConfig;

	MonitorConfig(Context context) {
		mReportConfig = DebugConfig.getInstance(context);
		readConfig(context);
	}

	public long getDataExpiration() {
		return mDataExpiration;
	}

	public long getDelayReportTime() {
		return mDelayReportTime;
	}

	/**
	 * Each getString call receives the field's current value as its default, so a missing Bundle
	 * or a missing key keeps the built-in value. Values must be string meta-data holding a decimal
	 * integer. A manifest value typed as a number is not a String, so getString falls back to the
	 * default. Text that is not a number makes Long.parseLong throw NumberFormatException, which
	 * passes out of the constructor.
	 */
	private void readConfig(Context context) {
		String pkgName = context.getPackageName();
		try {
			PackageManager pkgManager = context.getPackageManager();
			ApplicationInfo applicationInfo = pkgManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;
			if (metaData == null) {
				metaData = new Bundle();
			}
			mUpSize = Long.parseLong(
					metaData.getString(CONFIG_DATA_UPSIZE, String.valueOf(mUpSize)));
			mMaxSize = Long.parseLong(
					metaData.getString(CONFIG_DATA_MAXSIZE, String.valueOf(mMaxSize)));
			mDataExpiration = Long.parseLong(
					metaData.getString(CONFIG_DATA_EXPIRATION, String.valueOf(mDataExpiration)));
			mDelayReportTime = Long.parseLong(
					metaData.getString(CONFIG_DATA_DELAYREPORTTIME, String.valueOf(mDelayReportTime)));
			mMonitorUrl = metaData.getString(CONFIG_DATA_URL, mMonitorUrl);
			LogUtil.d(TAG, "upsize = " + mUpSize + " ; maxsize = " + mMaxSize + " ; data expiration " +
					mDataExpiration + " ; delayreport time = " + mDelayReportTime + " ; monitor url = " + mMonitorUrl);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, " readConfig error", e);
		}
	}

	public boolean isForbid() {
		return mReportConfig.isReportForbidden();
	}

	public boolean isBlackEventId(String eventId){
		return mReportConfig.isBlackEvent(eventId);
	}

	public int getEventType(String eventId, int postType){
		return mReportConfig.getEventType(eventId, postType);
	}

	public String getMonitorUrl() {
		return mMonitorUrl;
	}

	public long getUpSize() {
		return mUpSize;
	}

	public long getMaxSize() {
		return mMaxSize;
	}
}
