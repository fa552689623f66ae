/*
 * Stand-in for the maker's base library com.vivo.ic.SystemUtils (not served): the phone's model
 * name and whether the phone carries the maker's OS (its version property is set).
 */
package com.vivo.ic;

import android.os.Build;
import android.text.TextUtils;

public class SystemUtils {

    public static String getProductName() {
        return Build.MODEL;
    }

    public static boolean isVivoPhone() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"));
    }

    private static String getSystemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
