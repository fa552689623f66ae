/*
 * Makes the bar transparent from LOLLIPOP and adds dark icons from M; below LOLLIPOP nothing
 * changes.
 */
package com.vivo.vs.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * StatusBarUtils.with(activity).init(): a transparent status bar with dark icons where the system
 * has them.
 */
public class StatusBarUtils {

    private final Activity activity;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setFiveStatusBarTransparent(activity);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORed with the current flags so the layout flags just set by
            // setFiveStatusBarTransparent stay; the order matters, as that method replaces all the
            // flags.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
