package com.vivo.vs.core.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Server time: the last stored server time moved on by the local time passed since it was stored
 * (CorePreferencesManager server_time / local_time, both in ms); the local clock when none is stored.
 */
public class Setting {

    public static long getServerTime() {
        long serverTime = CorePreferencesManager.getServerTime();
        if (serverTime <= 0) {
            return System.currentTimeMillis();
        }
        return serverTime + System.currentTimeMillis() - CorePreferencesManager.getLocalTime();
    }

    /**
     * How long ago time was, measured on the server time, e.g. "5 minutes ago".
     */
    public static String getTimeFormatText(Context context, long time) {
        return DateUtils.getRelativeTimeSpanString(time, getServerTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
