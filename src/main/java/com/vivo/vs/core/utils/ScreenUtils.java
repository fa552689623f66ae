/*
 * Window helpers for one activity: fixed orientation and the fullscreen flag, plus the screen
 * width in the current orientation from UIUtils resources.
 */
package com.vivo.vs.core.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth() {
        return UIUtils.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setFullScreen(Activity activity) {
        // Hides the status bar of this window only.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
