/*
 * Singleton access to the "com.vivo.push.security" preferences. Each read fetches the file again
 * through the context that PushServer holds, so PushServer must already have a context.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.server.PushServer;

/**
 * Preferences of the push service's security state ("com.vivo.push.security"), on the context
 * PushServer holds.
 */
public final class PreferenceManager {
    private static final PreferenceManager INSTANCE = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPreferences() {
        // Fetched on every call rather than stored. The platform caches SharedPreferences by name,
        // so repeat calls reuse the same object.
        return PushServer.getInstance().getContext().getSharedPreferences("com.vivo.push.security", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }
}
