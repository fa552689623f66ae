package com.vivo.ic.crashcollector.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vivo.frameworksupportLib.util.OsVersion;

public final class DeviceInfo2 {

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * "" when the id can't be read: without READ_PHONE_STATE, and always for a normal app from
     * Android 10 on.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The ROM's build id, or the Android build's display id on other phones.
     */
    public static String getRomVersion() {
        String rom = OsVersion.getSystemProperty("ro.vivo.os.build.display.id", "");
        return rom == null || rom.isEmpty() ? Build.DISPLAY : rom;
    }
}
