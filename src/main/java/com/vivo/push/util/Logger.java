/*
 * Thin wrappers over android.util.Log. The forms that take a tag write straight under that tag at
 * debug, info, warn or error level. The forms that take a Context all write under the fixed TAG,
 * with tag() adding the package prefix, so one logcat filter shows the service lines of every
 * package. No writing method consults isDebugMode; it is a separate query that callers may use.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/**
 * Log of the push SDK. The tag-based forms go to logcat under their tag; the forms that take a
 * Context log under "PushService" with the package name, since they trace what a package's push
 * service does.
 */
public final class Logger {
    /**
     * Also the tag whose configured level isDebugMode checks.
     */
    private static final String TAG = "PushService";

    /**
     * Private so the class stays static-only.
     */
    private Logger() {
    }

    public static boolean isDebugMode() {
        // True only when the platform's log level for this tag allows DEBUG. By default the level
        // is INFO, so this stays false until the level for the tag is lowered through a system
        // property.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static String getStackTraceString(Throwable t) {
        // Lets callers put a stack trace into a message string, for example for the Context forms,
        // which take no Throwable.
        return Log.getStackTraceString(t);
    }

    /**
     * d, debug and logDebug are interchangeable; each writes one debug line under the given tag.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * info and logMessage are interchangeable info-level writes.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Every error form below ends in Log.e under the caller's tag; the forms that take a Throwable
     * append its stack trace after the message.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void errorWithCause(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logException(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    /**
     * w and warn are the same warn-level write with the throwable's trace.
     */
    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    /**
     * Each of the eight info forms that take a Context writes the same line: package "a.b" with
     * message "bind ok" logs "[a.b] bind ok" under PushService.
     */
    public static void info(Context context, String msg) {
        Log.i(TAG, tag(context) + msg);
    }

    public static void log(Context context, String msg) {
        Log.i(TAG, tag(context) + msg);
    }

    public static void logWithContext(Context context, String msg) {
        Log.i(TAG, tag(context) + msg);
    }

    public static void trace(Context context, String msg) {
        Log.i(TAG, tag(context) + msg);
    }

    public static void traceInfo(Context context, String msg) {
        Log.i(TAG, tag(context) + msg);
    }

    public static void showInfo(Context context, String msg) {
        Log.i(TAG, tag(context) + msg);
    }

    public static void printInfo(Context context, String msg) {
        Log.i(TAG, tag(context) + msg);
    }

    public static void clientInfo(Context context, String msg) {
        Log.i(TAG, tag(context) + msg);
    }

    /**
     * The warn forms that take a Context differ only in name.
     */
    public static void warn(Context context, String msg) {
        Log.w(TAG, tag(context) + msg);
    }

    public static void showWarning(Context context, String msg) {
        Log.w(TAG, tag(context) + msg);
    }

    public static void printWarn(Context context, String msg) {
        Log.w(TAG, tag(context) + msg);
    }

    /**
     * The error forms that take a Context take no Throwable; pass getStackTraceString(t) in msg to
     * keep a trace.
     */
    public static void error(Context context, String msg) {
        Log.e(TAG, tag(context) + msg);
    }

    public static void logError(Context context, String msg) {
        Log.e(TAG, tag(context) + msg);
    }

    public static void traceError(Context context, String msg) {
        Log.e(TAG, tag(context) + msg);
    }

    public static void showError(Context context, String msg) {
        Log.e(TAG, tag(context) + msg);
    }

    public static void printError(Context context, String msg) {
        Log.e(TAG, tag(context) + msg);
    }

    public static void clientError(Context context, String msg) {
        Log.e(TAG, tag(context) + msg);
    }

    private static String tag(Context context) {
        // A null context gives no prefix instead of a NullPointerException, so these forms can run
        // before any context is available.
        return context == null ? "" : "[" + context.getPackageName() + "] ";
    }
}
