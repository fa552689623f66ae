/*
 * Static helpers that read this app's package name and version through PackageManager, and build
 * the collector's storage path from the context CrashCollector holds.
 */
package com.vivo.ic.crashcollector.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.vivo.ic.crashcollector.CrashCollector;

public final class AppInfo2 {

    /**
     * Class.forName loads and initializes the class; catching Throwable makes linkage and
     * initializer errors give false as well as ClassNotFoundException.
     */
    public static boolean isClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // -1 stands for "unknown" when getPackageInfo failed and returned null.
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" likewise when the package info could not be read.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The collector's folder in the app's private files, ending with '/'; each app's records sit
     * below it in a folder named by getAppDir (anr/, debug/, ne/, timestamp). Needs
     * CrashCollector.init first.
     */
    public static String getBaseDir() {
        return CrashCollector.getInstance().getContext().getFilesDir().getPath() + "/crashcollector/";
    }

    public static String getCrashRootPath() {
        return getBaseDir();
    }

    /**
     * The app's folder is named by its package name, so with package com.example.app its records
     * sit under getBaseDir() + "com.example.app".
     */
    public static String getAppDir(Context context) {
        return getPackageName(context);
    }
}
