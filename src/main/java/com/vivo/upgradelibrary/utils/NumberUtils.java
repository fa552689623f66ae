package com.vivo.upgradelibrary.utils;

public class NumberUtils {

    /**
     * 0 when the text is not a whole number.
     */
    public static int getInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
