package com.vivo.push.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with push requests. The region comes from the system property
 * "ro.product.country.region" (CN when unset): CN is not overseas; RU is Russia; the Asian
 * regions get the asia hosts and the others the global ones.
 */
public final class DeviceInfo2 {
    private static final String REGION = PropertyHelper.getInstance().get("ro.product.country.region", "CN");
    public static final boolean isOverseas = !"CN".equals(REGION);
    public static final boolean isRussia = "RU".equals(REGION);
    public static final boolean isGlobal = isOverseas && !isRussia
            && !REGION.matches("IN|ID|MY|PH|TH|VN|TW|HK|SG|BD|PK|MM|KH|NP|LK");

    private DeviceInfo2() {
    }

    /** The device id where the permission allows it, else the Android id. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (id != null) {
                return id;
            }
        } catch (Exception ignored) {
            // no READ_PHONE_STATE, or not allowed on this version
        }
        return getParamAi(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOs() {
        return "android";
    }

    /** e: the hardware serial, where the system gives it. */
    @SuppressLint("HardwareIds")
    public static String getParamE() {
        return Build.SERIAL;
    }

    /** u: the build fingerprint. */
    public static String getParamU() {
        return Build.FINGERPRINT;
    }

    /** ai: the Android id. */
    @SuppressLint("HardwareIds")
    public static String getParamAi(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getRomVersion() {
        return String.valueOf(Build.DISPLAY);
    }

    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    /** The version the sver/ topic is subscribed for: the ROM version. */
    public static String getBuildVersion() {
        return getRomVersion();
    }

    /** cm: the country region. */
    public static String getParamCm() {
        return REGION;
    }

    public static String getSimInfo() {
        return PropertyHelper.getInstance().get("gsm.sim.operator.numeric", "");
    }
}
