package com.vivo.push.util;

import android.content.Context;

/**
 * Marks the time the server configs were last applied (the same key the config-update control
 * message writes).
 */
public final class ConfigSyncUtils {
    private ConfigSyncUtils() {
    }

    public static void applyConfigs(Context context) {
        context.getSharedPreferences("com.vivo.push", Context.MODE_PRIVATE).edit()
                .putLong("com.evmerel.push.ikey.LASTREFRESHTIME", System.currentTimeMillis()).apply();
    }
}
