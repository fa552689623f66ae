package com.vivo.analytics.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The report hosts and the server's rules from the saved config: "forbid" stops all reporting,
 * "black_events" lists event ids never reported, and "event_types" maps an event id to its upload
 * type (0 at once, else with the cached batch).
 */
public final class DebugConfig {
    /** Debug mode: report types are sent and web errors are shown. */
    public static boolean DEBUG = false;

    private static DebugConfig sInstance;
    private final ConfigCache mCache;

    private DebugConfig(Context context) {
        mCache = ConfigCache.getInstance(context);
    }

    public static synchronized DebugConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DebugConfig(context);
        }
        return sInstance;
    }

    public boolean isReportForbidden() {
        return mCache.getConfig().optBoolean("forbid", false);
    }

    public boolean isBlackEvent(String eventId) {
        JSONArray black = mCache.getConfig().optJSONArray("black_events");
        for (int i = 0; black != null && i < black.length(); i++) {
            if (black.optString(i).equals(eventId)) {
                return true;
            }
        }
        return false;
    }

    public int getEventType(String eventId, int defaultType) {
        JSONObject types = mCache.getConfig().optJSONObject("event_types");
        return types == null ? defaultType : types.optInt(eventId, defaultType);
    }

    public String getImmediateReportUrl() {
        return host() + "/client/upload/reportSingleImmediate";
    }

    public String getCachedReportUrl() {
        return host() + "/client/upload/reportSingleDelay";
    }

    public String getTraceReportUrl() {
        return host() + "/client/upload/reportTrace";
    }

    public String getConfigUrl() {
        return host() + "/client/config";
    }

    private static String host() {
        return System.getProperty("vs.host.analytics",
                BuildFlags.IS_OVERSEAS ? "https://global-analytics.example" : "https://analytics.example");
    }
}
