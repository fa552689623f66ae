package com.vivo.push.util;

import android.util.Log;

/**
 * Marks a step of the push service in the log (tag "PushTrace").
 */
public final class TraceUtils {
    private TraceUtils() {
    }

    public static void trace(String step) {
        Log.v("PushTrace", step);
    }
}
