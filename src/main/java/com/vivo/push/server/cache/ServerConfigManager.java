/*
 * Holds the server config as a string-to-string map, loaded once from the stored JSON when the
 * singleton is built and written back in full after every change. getValueByKey and the
 * synchronized mutators share the one map under the instance lock. getConfigByKey, isEnablePush
 * and getSavePowerMode all read through getValueByKey. A stored value that fails to parse leaves
 * the map empty.
 */
package com.vivo.push.server.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.pkgitem.ConfigItem;
import com.vivo.push.util.PushPreferences;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The push server's config (from /cfg and the config-update control message), kept as JSON in
 * PushPreferences "com.vivo.pushservice.configs". Keys read: BL (black-listed sdk versions), KART
 * (ip attempts), PTO (ping timeout, s), MTO (connect ack timeout, s), PSM (power-save mode bits),
 * DPL (packages with push turned off).
 */
public final class ServerConfigManager {
    private static ServerConfigManager instance;
    private final Context context;
    private final Map<String, String> configs = new HashMap<>();

    private ServerConfigManager(Context context) {
        // The application context is kept, and only the first caller's context is used, because
        // later getInstance calls return the existing instance.
        this.context = context.getApplicationContext();
        try {
            // A missing preference reads as "{}", so a first start gives an empty map; non-string
            // JSON values are kept as their text.
            JSONObject json = new JSONObject(PushPreferences.getInstance(this.context).getString("com.vivo.pushservice.configs", "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                configs.put(key, json.getString(key));
            }
        } catch (Exception e) {
            // Drops any entries read before the failure, so a corrupt store behaves as no config
            // at all.
            configs.clear();
        }
    }

    public static synchronized ServerConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServerConfigManager(context);
        }
        return instance;
    }

    public synchronized String getValueByKey(String key) {
        return configs.get(key);
    }

    public ConfigItem getConfigByKey(String key) {
        String value = getValueByKey(key);
        // Null when the key is absent, so callers can tell an absent key apart from an empty
        // value.
        return value == null ? null : new ConfigItem(key, value);
    }

    /** Replaces all configs. */
    @SuppressWarnings("unchecked")
    public synchronized void setConfigs(Map map) {
        // Clearing first drops every key not in the given map; addConfigs instead merges,
        // overwriting only the keys it is given.
        configs.clear();
        configs.putAll(map);
        save();
    }

    public synchronized void addConfigs(Map<String, String> map) {
        configs.putAll(map);
        save();
    }

    public synchronized void addConfig(ConfigItem item) {
        configs.put(item.getKey(), item.getValue());
        save();
    }

    public boolean isEnablePush(String pkg) {
        String disabled = getValueByKey("DPL");
        // DPL is a comma list matched entry by entry with no trimming: with "a,b", pkg "b" is
        // disabled but "bb" is not, and an absent or empty DPL enables every package.
        return TextUtils.isEmpty(disabled) || !Arrays.asList(disabled.split(",")).contains(pkg);
    }

    public int getSavePowerMode() {
        try {
            // An absent PSM makes parseInt(null) throw NumberFormatException as well, so a missing
            // value and a non-numeric one both give 0.
            return Integer.parseInt(getValueByKey("PSM"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void save() {
        // Writes the whole map each time, and it runs inside the synchronized callers, so the
        // stored JSON always matches the map.
        PushPreferences.getInstance(context).putString("com.vivo.pushservice.configs", new JSONObject(configs).toString());
    }
}
