package com.vivo.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report config last fetched from the server, kept in preferences with the time it was
 * fetched; DebugConfig reads it.
 */
public final class ConfigCache {
    private static final String PREFS = "vivo_data_report_config";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_UPDATE_TIME = "last_update_time";
    private static ConfigCache sInstance;

    private final SharedPreferences mPrefs;
    private JSONObject mConfig;

    private ConfigCache(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigCache(context.getApplicationContext());
        }
        return sInstance;
    }

    public Long getLastUpdateTime() {
        return mPrefs.getLong(KEY_UPDATE_TIME, 0L);
    }

    public void setLastUpdateTime(long time) {
        mPrefs.edit().putLong(KEY_UPDATE_TIME, time).apply();
    }

    public synchronized void saveConfig(JSONObject config) {
        mPrefs.edit().putString(KEY_CONFIG, config.toString()).apply();
        mConfig = config;
    }

    /**
     * The saved config; an empty object when none was saved or it can't be read.
     */
    public synchronized JSONObject getConfig() {
        if (mConfig == null) {
            try {
                mConfig = new JSONObject(mPrefs.getString(KEY_CONFIG, "{}"));
            } catch (JSONException e) {
                mConfig = new JSONObject();
            }
        }
        return mConfig;
    }

    /**
     * Drops the config held in memory, so the next read takes the saved one.
     */
    public synchronized void clear() {
        mConfig = null;
    }
}
