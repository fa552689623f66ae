/*
 * Static getters for locale, display and build fields. None of them caches, so display values
 * reflect the current configuration at the time of each call.
 */
package com.vivo.upgradelibrary.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Phone details sent with the system update query.
 */
public class SystemUpdateParamsUtils {

    public static String getLanguage() {
        // Language code only, such as "en"; the country is not included.
        return Locale.getDefault().getLanguage();
    }

    public static int getSettingInt(Context context, String key, int def) {
        return SystemSettingUtils.getInt(context.getContentResolver(), key, def);
    }

    public static String getScreenDensityString(Context context) {
        // Density in dots per inch, such as "480".
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getProName() {
        return Build.PRODUCT;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example "1080*2340" in portrait; widthPixels follows the current orientation, so the
        // two numbers swap in landscape.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSysVersion() {
        return Build.DISPLAY;
    }

    public static String getRadioType() {
        // May be null, for instance when the radio is not on.
        return Build.getRadioVersion();
    }
}
