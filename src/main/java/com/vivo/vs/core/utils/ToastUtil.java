/*
 * Funnels every toast through show, which drops empty text and runs Toast on the main thread.
 */
package com.vivo.vs.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.vs.core.base.BaseApplication;

/**
 * Toasts on the application context; callable from any thread. Empty texts show nothing.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showToast(int resId) {
        // An empty string resource shows nothing, like empty text.
        showToast(UIUtils.getString(resId));
    }

    public static void shortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void shortToast(int resId) {
        shortToast(UIUtils.getString(resId));
    }

    private static void show(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast holds no activity.
                Toast.makeText(BaseApplication.getInstance(), text, duration).show();
            }
        };
        // On the main thread the toast shows at once; other threads post it, as Toast needs a
        // looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
