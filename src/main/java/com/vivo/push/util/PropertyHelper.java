/*
 * Reads an Android system property by looking up SystemProperties.get(String, String) through
 * reflection on every call. Any failure, such as a missing class or method, returns the caller's
 * default.
 */
package com.vivo.push.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, which is hidden from the SDK).
 */
public final class PropertyHelper {
    /**
     * Stateless singleton, created eagerly when the class loads.
     */
    private static final PropertyHelper INSTANCE = new PropertyHelper();

    public static PropertyHelper getInstance() {
        return INSTANCE;
    }

    public String get(String key, String def) {
        try {
            // The reflective lookup is repeated on each call; nothing is cached.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            // Covers reflection failures and also exceptions thrown inside the call.
            return def;
        }
    }
}
