package com.vivo.ic.crashcollector.util;

import org.json.JSONObject;

/**
 * Reads of the server's answer; a missing key or a value of another type gives "" or -1.
 */
public final class JsonUtil {

    public static int getInt(String key, JSONObject json) {
        return json == null ? -1 : json.optInt(key, -1);
    }

    public static String getString(String key, JSONObject json) {
        return json == null ? "" : json.optString(key, "");
    }
}
