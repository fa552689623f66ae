package com.vivo.upgradelibrary.utils;

import com.vivo.upgradelibrary.log.LogPrinter;

import java.lang.reflect.Field;

/**
 * Reads and writes a declared field of className on obj, hidden ones included; failures are
 * logged and give null or no change.
 */
public class ReflectHelperUtils {
    private static final String TAG = "ReflectHelperUtils";

    public static Object getProperty(Object obj, String className, String fieldName) {
        try {
            return getField(className, fieldName).get(obj);
        } catch (Exception e) {
            LogPrinter.print(TAG, "getProperty", fieldName, e);
            return null;
        }
    }

    public static void setProperty(Object obj, String className, String fieldName, Object value) {
        try {
            getField(className, fieldName).set(obj, value);
        } catch (Exception e) {
            LogPrinter.print(TAG, "setProperty", fieldName, e);
        }
    }

    private static Field getField(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }
}
