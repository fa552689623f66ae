/*
 * Static helpers that turn a raw parameter object into Boolean, Double, Integer, Long, String or
 * String[]. Each accepts either the matching Java type or parseable text, and each returns null
 * instead of throwing, so callers can fall back to a default.
 */
package com.vivo.hybrid.sdk;

/**
 * Converts a Request parameter to the type a getter asks for. Accepts the typed value or its text
 * (Request.fromJsonString stores every value as a String); null when it cannot be converted.
 */
class ValueConverter {

    static Boolean asBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // The match ignores case, so "TRUE" gives true, while "yes" or "1" give null.
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return null;
    }

    static Double asDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                // Double.valueOf also accepts forms such as "1e3", which gives 1000.0.
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static Integer asInteger(Object value) {
        if (value instanceof Number) {
            // A Number is narrowed by truncation, so Double 3.9 gives 3, but the text "3.9" gives
            // null because Integer.valueOf rejects decimals.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static Long asLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Text such as "9999999999" fits here although asInteger would reject it.
                return Long.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static String asString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        // An array is excluded so that array parameters are not turned into their object text; any
        // other non-null value uses its toString form.
        return value == null || value instanceof String[] ? null : String.valueOf(value);
    }

    static String[] asStringArray(Object value) {
        return value instanceof String[] ? (String[]) value : null;
    }
}
