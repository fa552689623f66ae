package com.vivo.analytics.util;

import android.util.Log;

/**
 * Reports a wrong use of the trace API (a call out of order, an empty id).
 */
public final class ErrorLogger {

    public static void log(String msg) {
        Log.e("VivoData.Error", msg);
    }
}
