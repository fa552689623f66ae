package com.vivo.utils;

import com.vivo.ic.VLog;

/**
 * Log of the account and utils code; it writes through the base library's VLog, never through
 * Timber (the app's Timber tree hands its lines to VLog).
 */
public class VALog {

    public static void d(String tag, String msg) {
        VLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        VLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(tag, msg, tr);
    }
}
