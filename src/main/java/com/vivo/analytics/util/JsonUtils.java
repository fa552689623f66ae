package com.vivo.analytics.util;

import org.json.JSONObject;

/**
 * Reads of a JSON object; a missing key or a value of another type gives "", -1, false or null.
 */
public final class JsonUtils {

    public static String getString(String key, JSONObject json) {
        return json == null ? "" : json.optString(key, "");
    }

    public static int getInt(String key, JSONObject json) {
        return json == null ? -1 : json.optInt(key, -1);
    }

    public static boolean getBoolean(String key, JSONObject json) {
        return json != null && json.optBoolean(key, false);
    }

    public static JSONObject getJSONObject(String key, JSONObject json) {
        return json == null ? null : json.optJSONObject(key);
    }
}
