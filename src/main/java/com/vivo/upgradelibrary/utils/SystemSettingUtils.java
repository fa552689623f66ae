/*
 * Each accessor wraps Settings.System in a try, so an exception becomes the default, null, or a
 * write that does nothing. Numbers are stored as strings, and the platform getters parse them
 * back; a stored value that does not parse also yields def.
 */
package com.vivo.upgradelibrary.utils;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Settings.System values. Writes that the system refuses (keys an app may not set) are dropped,
 * and reads then give the default.
 */
public class SystemSettingUtils {

    public static long getLong(ContentResolver cr, String key, long def) {
        try {
            // For example, a stored "42" gives 42, and an absent key or a stored "abc" gives def.
            return Settings.System.getLong(cr, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getInt(ContentResolver cr, String key, int def) {
        try {
            return Settings.System.getInt(cr, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static String getString(ContentResolver cr, String key) {
        try {
            // Null both for an absent key and on failure, so callers cannot tell the two apart.
            return Settings.System.getString(cr, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static void putLong(ContentResolver cr, String key, long value) {
        // 42L is stored as "42", which getLong and getInt both read back.
        putString(cr, key, String.valueOf(value));
    }

    public static void putInt(ContentResolver cr, String key, int value) {
        putString(cr, key, String.valueOf(value));
    }

    public static void putString(ContentResolver cr, String key, String value) {
        try {
            // The system may throw here, for example a SecurityException for keys an app may not
            // write; the value is then simply not stored.
            Settings.System.putString(cr, key, value);
        } catch (Exception e) {
            // refused by the system
        }
    }
}
