/*
 * Builds a new MessageDbHelper on the application context on each call, or returns null for a null
 * context.
 */
package com.vivo.push.server.db;

import android.content.Context;

/** The push message database (vivopush_1.0.0.db). */
public final class PushDatabase {
    private PushDatabase() {
    }

    public static MessageDbHelper getDbOpenHelper(Context context) {
        return context == null ? null : new MessageDbHelper(context.getApplicationContext());
    }
}
