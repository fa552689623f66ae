/*
 * Lazy process-wide singleton over one SharedPreferences file. Only the context given to the first
 * getInstance call matters; later contexts are ignored. Writes go through apply, so getters see
 * them at once while the disk write finishes in the background.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push service's own preferences ("com.vivo.pushservice"): client and channel ids, the caches'
 * stores, ip attempts and timestamps.
 */
public final class PushPreferences {
    private static PushPreferences instance;
    private final SharedPreferences preferences;

    private PushPreferences(Context context) {
        // The application context keeps the singleton from holding on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences("com.vivo.pushservice", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads racing on the first call cannot build two instances.
     */
    public static synchronized PushPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }
        return instance;
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply gives no result, so a failed disk write goes unnoticed; the new value is still
        // readable in this process.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Only a write is offered for long values here; no getter for them appears in this class.
     */
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
