/*
 * Reads push settings from the manifest meta-data of whatever package the given context belongs
 * to; PackageInfoUtils passes a package context to read another app's settings. metaData() never
 * returns null: a missing package or missing meta-data gives an empty Bundle, so the getters
 * return null or -1 instead of failing. getProcessName looks this process's pid up in the
 * running-process list. The remaining helpers cover formatting and connectivity.
 */
package com.vivo.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;

import com.vivo.push.server.PushPackageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Push facts of a package, read from its manifest meta-data: "com.vivo.push.app_id",
 * "com.vivo.push.api_key" and "com.vivo.push.sdk_version"; also the process name and the network state.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static String getAppId(Context context) {
        // Bundle.get returns the typed value, so a numeric manifest value such as 12345 arrives as
        // an Integer; String.valueOf turns it into "12345".
        Object value = metaData(context).get("com.vivo.push.app_id");
        return value == null ? null : String.valueOf(value);
    }

    public static String getApiKey(Context context) {
        Object value = metaData(context).get("com.vivo.push.api_key");
        return value == null ? null : String.valueOf(value);
    }

    public static long getSdkVersion(Context context) {
        Object value = metaData(context).get("com.vivo.push.sdk_version");
        try {
            // An Integer 300 becomes "300" and then 300. A float value such as 2.5 gives "2.5",
            // which parseLong rejects, so the result is -1, the same as an absent key.
            return value == null ? -1L : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    private static Bundle metaData(Context context) {
        try {
            // Looks up context.getPackageName(), so the package read depends entirely on the
            // context passed in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("PackageUtils", "no package " + context.getPackageName());
        }
        // A fresh empty Bundle, so callers can call get() without a null check.
        return new Bundle();
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, hence the guard.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matching on our own pid identifies this process even when the app runs several
                // processes.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Falls back to the package name, which is the default name of an app's main process.
        return context.getPackageName();
    }

    /** Packages that hold a push receiver (the push service may run in any of them). */
    public static List<String> getPushPackages(Context context) {
        // Delegates to PushPackageUtils; PackageInfoUtils uses the same source.
        return PushPackageUtils.findAllClientPushPackages(context);
    }

    public static String formatDuration(long ms) {
        // Integer division truncates: 1999 ms gives "1s" and 999 ms gives "0s".
        return (ms / 1000) + "s";
    }

    public static String formatTime(long time) {
        // A new formatter for each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // it uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is only connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
