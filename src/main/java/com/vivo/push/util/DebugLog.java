package com.vivo.push.util;

import android.util.Log;

/** Debug log of the message provider. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String msg) {
        Log.d("PushDb", msg);
    }
}
