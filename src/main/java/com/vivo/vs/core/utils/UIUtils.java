/*
 * Static shortcuts to the application's resources. Each one goes through
 * BaseApplication.getInstance(), so it needs no Context but only works once that instance exists.
 */
package com.vivo.vs.core.utils;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.vivo.vs.core.base.BaseApplication;

/**
 * Resources of the application context.
 */
public class UIUtils {

    public static Resources getResources() {
        return BaseApplication.getInstance().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(BaseApplication.getInstance(), resId);
    }

    public static int getDimens(int resId) {
        // The dimension is converted to whole pixels for the current screen density.
        return getResources().getDimensionPixelSize(resId);
    }
}
