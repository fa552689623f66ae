/*
 * Reads and writes typed key-value pairs in one private SharedPreferences file named by
 * PREFERENCE_NAME, so all keys share a single namespace across types. Each put opens an editor and
 * commits, returning whether the write succeeded. Each get without a default falls back to a fixed
 * value per type.
 */
package com.vivo.vs.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "com.vivo.vs_config";

    /**
     * Throws so that not even reflection can create an instance; the class offers only static
     * methods.
     */
    private PreferencesUtils() {
        throw new AssertionError();
    }

    /**
     * 存入String数据
     */
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread and blocks until it is done; it returns
        // false when the write fails.
        return editor.commit();
    }


    public static String getString(Context context, String key) {
        // A missing key gives null.
        return getString(context, key, null);
    }


    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }


    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }


    public static int getInt(Context context, String key) {
        // A missing key gives -1, which cannot be told apart from a stored -1.
        return getInt(context, key, -1);
    }


    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reading a key stored under another type, e.g. putString and then getInt on the same key,
        // makes SharedPreferences throw ClassCastException.
        return preferences.getInt(key, defValue);
    }


    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }


    public static long getLong(Context context, String key) {
        // Same -1 fallback as getInt.
        return getLong(context, key, -1);
    }


    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }


    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }


    public static float getFloat(Context context, String key) {
        // Falls back to -1.0f.
        return getFloat(context, key, -1);
    }


    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getFloat(key, defValue);
    }


    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }


    public static boolean getBoolean(Context context, String key) {
        // A missing key gives true, not false, so unset flags read as on.
        return getBoolean(context, key, true);
    }


    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }





}
