/*
 * Reports a click as too fast when it comes within 500 ms of the previous call; every call, fast
 * or not, resets the reference time.
 */
package com.vivo.vs.core.utils;

public class ProhibitFastClickUtils {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime <= 500) {
            isClick = true;

        } else {
            isClick = false;
        }

        lastClickTime = currentTime;
        return isClick;
    }

}
