/*
 * Reads the application's display metrics anew on each call, so width and height follow the
 * current orientation; needs BaseApplication.getInstance() to return the application.
 */
package com.vivo.vs.core.unite.utils;

import android.util.DisplayMetrics;

import com.vivo.vs.core.base.BaseApplication;

/**
 * Screen size and density of the device.
 */
public class AppUtils {

    private static final AppUtils INSTANCE = new AppUtils();

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    private DisplayMetrics metrics() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public float getScreenDensity() {
        return metrics().density;
    }
}
