package com.vivo.analytics.util;

import android.util.Log;

/**
 * Reports a wrong use of a trace event (pierce params on a non-jump event, no time).
 */
public final class TraceLog {

    public static void log(String msg) {
        Log.w("VivoData.Trace", msg);
    }
}
