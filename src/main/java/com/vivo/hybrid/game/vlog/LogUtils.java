/*
 * Logging front end that puts "HybridGame." in front of each tag and forwards the call to VLog.
 * Debug output is gated by a flag read once, at class load, from the system property
 * persist.sys.log.ctrl. The other levels are forwarded unconditionally.
 */
package com.vivo.hybrid.game.vlog;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class LogUtils {

    private static final String TAG_BASE_PREFIX = "HybridGame.";
    private static final String TAG = "LogUtils";

    /**
     * Declared before isDLoggable so that it is already set if the property read fails during
     * class initialization and logs through e.
     */
    private static String TAG_PREFIX = TAG_BASE_PREFIX;
    /**
     * True only when the property reads exactly "yes"; an unset property comes back empty, falls
     * back to the default "no", and leaves debug logging off.
     */
    private static final boolean isDLoggable = getSystemProperties("persist.sys.log.ctrl", "no").equals("yes");

    /**
     * Reads a system property by reflection on android.os.SystemProperties, which is not part of
     * the public SDK. Any reflection failure is logged and the default is returned, as is a null
     * or empty result.
     */
    public static String getSystemProperties (String key, String defaultValue) {
        String str = defaultValue;
        try {
            Class<?> class_ = Class.forName("android.os.SystemProperties");
            Method FuncGet = class_.getMethod("get", String.class);
            str = (String) FuncGet.invoke(null, key);
        } catch (Exception e) {
            e(TAG, "getSystemProperties failed", e);
            return defaultValue;
        }
        if (str == null || str.length() == 0) {
            return defaultValue;
        }
        return str;
    }

    private static final boolean DEBUG = false;

    private static String VERSION_CODE = "";

    /**
     * Dropped unless the debug flag was set at class load; changing the property later has no
     * effect in a running process.
     */
    public static void d(String tag, String msg) {
        if (isDLoggable) {
            VLog.d(TAG_PREFIX + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDLoggable) {
            VLog.d(TAG_PREFIX + tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        VLog.i(TAG_PREFIX + tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        VLog.i(TAG_PREFIX + tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        VLog.w(TAG_PREFIX + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        VLog.w(TAG_PREFIX + tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        VLog.v(TAG_PREFIX + tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        VLog.v(TAG_PREFIX + tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        VLog.e(TAG_PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(TAG_PREFIX + tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        VLog.wtf(TAG_PREFIX + tag, msg);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        VLog.wtf(TAG_PREFIX + tag, msg, tr);
    }
}
