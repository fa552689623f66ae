/*
 * Caches device facts in static fields: display size, density, screen diagonal, status-bar height,
 * parts of a system version property, and this app's version code and name. initInfo fills them
 * once from a Context and ends with PackageUtil.initPackageInfo. The getters only read the cached
 * values, so initInfo must run first; before that, numbers read 0 and strings read null, while
 * PackageUtil keeps -1 and "0".
 */
package com.vivo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.frameworksupportLib.util.OsVersion;

public class DeviceInfo {
    private static int screenWidth;
    private static double screenInch;
    private static int screenHeight;
    private static float density;
    private static int statusBarHeight;

    private static String softwareVersion;
    private static String deviceModel;
    private static String deviceSoftwareVersion;

    private static Context appContext;
    public static void initInfo(Context context) {

        // Stored before calculateScreenInch runs, because that method reads appContext instead of
        // taking a parameter.
        appContext = context;
        Resources res = context.getResources();

        try {
            screenWidth = res.getDisplayMetrics().widthPixels;
            screenHeight = res.getDisplayMetrics().heightPixels;
            density = res.getDisplayMetrics().density;
            screenInch = calculateScreenInch();
        } catch (Exception e) {
            VALog.e("BBKCloud.DeviceInfo", "get Resource is null or getDisplaymetrics is null");
            // Fallback used if reading the display metrics or the diagonal throws: a 720x1080
            // screen, density 2 and five inches.
            screenWidth = 720;
            screenHeight = 1080;
            density = 2;
            screenInch = 5;
        }
        statusBarHeight = 0;
        try {
            // If the class lookup gives null, getFieldValue throws; if the field lookup fails, it
            // returns null and the Integer unboxing throws. Either way the catch leaves
            // statusBarHeight at 0.
            int sbh_id = (Integer)ReflectUtils.getFieldValue(ReflectUtils.getClass("com.android.internal.R$dimen"), null, "status_bar_height");
            statusBarHeight = res.getDimensionPixelSize(sbh_id);
        } catch (Exception e) {
            VALog.e("BBKCloud.DeviceInfo", "Status Bar Height: get failed");
        }
        String version = OsVersion.getSystemProperty("ro.vivo.product.version", null);
        if (version != null) {
            softwareVersion = version;
            try {
                // Parts are split on underscores: part 0 is the model and part 2 the software
                // version, so "A_B_C" gives "A" and "C". With fewer than three parts, deviceModel
                // is still set but deviceSoftwareVersion keeps its old value.
                String[] versions = version.split("_");
                deviceModel = versions[0];
                deviceSoftwareVersion = versions[2];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PackageUtil.initPackageInfo(context);
    }

    public static String getSoftwareVersion() {
        return softwareVersion;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }


    /**
     * Diagonal in inches: the real pixel size on each axis is divided by that axis's dpi, then
     * combined with Pythagoras. For 1080x2400 at 400 dpi that is 2.7 and 6.0 inches, and sqrt(7.29
     * + 36) is about 6.58.
     */
    private static double calculateScreenInch() {
        WindowManager windowM = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        try {
            // If getRealSize fails, the point stays 0x0 and the method returns 0.
            windowM.getDefaultDisplay().getRealSize(point);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }

    public static int getDeviceWidth() {
        return screenWidth;
    }

    public static double getDeviceScreenInch() {
        return screenInch;
    }

    public static int getDeviceHeight() {
        return screenHeight;
    }

    public static int getDeviceStatusBarHeight() {
        return statusBarHeight;
    }

    public static float getDeviceDensity() {
        return density;
    }


    public static class PackageUtil {
        private static int verCode = -1;
        private static String verName = "0";


        /**
         * Reads versionCode and versionName of this app's own package; if the package lookup
         * fails, the defaults -1 and "0" remain.
         */
        protected static void initPackageInfo(Context context) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    if (pkgInfo != null) {
                        verCode = pkgInfo.versionCode;
                        verName = pkgInfo.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        public static int getVerCode() {
            return verCode;
        }

        public static String getVerName() {
            return verName;
        }
    }


}
