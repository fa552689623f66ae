package com.vivo.push.server.db;

import android.content.Context;

/** The push message database (vivopush_1.0.0.db). */
public final class PushDatabase {
    private static MessageDbHelper helper;

    private PushDatabase() {
    }

    public static synchronized MessageDbHelper getDbOpenHelper(Context context) {
        if (helper == null && context != null) {
            helper = new MessageDbHelper(context.getApplicationContext());
        }
        return helper;
    }
}
