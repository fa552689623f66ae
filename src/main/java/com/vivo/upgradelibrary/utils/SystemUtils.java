package com.vivo.upgradelibrary.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

public class SystemUtils {

    /**
     * android.os.SystemProperties through reflection; def for a failure or an empty value.
     */
    public static String getSystemProperties(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    public static String getProductName() {
        return Build.MODEL;
    }

    public static String getRomVersion() {
        return getSystemProperties("ro.vivo.os.version", "");
    }

    /**
     * An IMEI counts when it is not empty and not only zeros.
     */
    public static boolean isImeiValid(String imei) {
        return !TextUtils.isEmpty(imei) && !imei.matches("0+");
    }

    /**
     * The storage chip id (UFS, else eMMC), "" when neither can be read.
     */
    public static String getUfsid() {
        for (String path : new String[]{"/sys/ufs/ufsid", "/sys/block/mmcblk0/device/cid"}) {
            try {
                return FileHelperUtils.readTextFile(new File(path), 0, null).trim();
            } catch (Exception e) {
                // not there on this phone, try the next
            }
        }
        return "";
    }

    /**
     * null when the phone state permission is missing or the system gives no id.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
