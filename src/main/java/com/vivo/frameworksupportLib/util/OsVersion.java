/*
 * Reads the vivo OS version from system properties by reflection and caches it as a float. Apart
 * from one 2.5.1 case, the first successful parse is stored and later checks reuse it;
 * setCachedOsVersion can override the value.
 */
package com.vivo.frameworksupportLib.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OsVersion {
    /**
     * -1 means not loaded yet; any positive value is treated as cached.
     */
    private static float sCachedOsVersion = -1.0F;

    public OsVersion() {
    }

    public static boolean isOsVersionAtLeast3() {
        return getCachedOsVersion() >= 3.0F;
    }

    public static boolean isOsVersion251() {
        // Exact float equality works because getCachedOsVersion returns this same 2.51F literal.
        return getCachedOsVersion() == 2.51F;
    }

    public static float getCachedOsVersion() {
        if(sCachedOsVersion > 0.0F) {
            return sCachedOsVersion;
        } else {
            String osVerStr = getSystemProperty("ro.vivo.os.version", (String)null);
            String buildDispIdStr = getSystemProperty("ro.vivo.os.build.display.id", (String)null);
            if(!TextUtils.isEmpty(osVerStr)) {
                // A version of "2.5" whose display id ends in "2.5.1" returns 2.51 without storing
                // it, so later calls read the properties again.
                if("2.5".equals(osVerStr) && !TextUtils.isEmpty(buildDispIdStr) && buildDispIdStr.endsWith("2.5.1")) {
                    return 2.51F;
                }

                try {
                    sCachedOsVersion = Float.parseFloat(osVerStr);
                } catch (Exception e) {
                    // unparsable version: keep the previous value
                }
            }
            // An empty or unparsable property leaves -1 here, which also makes isOsVersionAtLeast3
            // return false.
            return sCachedOsVersion;
        }
    }

    /**
     * Storing zero or a negative value makes the next getCachedOsVersion read the properties
     * again.
     */
    public static void setCachedOsVersion(float osVersion) {
        sCachedOsVersion = osVersion;
    }

    public static String getSystemProperty(String propName, String defaultValue) {
        Class<?> clazzSystemProperties = null;

        try {
            clazzSystemProperties = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String version = "";

        try {
            if(clazzSystemProperties == null) {
                return version;
            } else {
                // SystemProperties.get is static, so it is invoked with a null receiver.
                Method getMethod = clazzSystemProperties.getDeclaredMethod("get", new Class[]{String.class, String.class});
                Object invoker = null;
                return (String) getMethod.invoke(invoker, new Object[]{propName, defaultValue});
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Any reflection failure returns an empty string rather than defaultValue.
        return version;
    }
}
