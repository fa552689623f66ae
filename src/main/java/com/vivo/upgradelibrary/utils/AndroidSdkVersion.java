/*
 * Compares the running API level with fixed releases: below 5.0 (21), 7.0 (24) or higher, and 8.0
 * (26) or higher.
 */
package com.vivo.upgradelibrary.utils;

import android.os.Build;

public class AndroidSdkVersion {

    public static boolean isBelowAndroid5() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isUpAndroid7() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isUpAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
