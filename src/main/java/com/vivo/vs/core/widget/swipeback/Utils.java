package com.vivo.vs.core.widget.swipeback;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Turns an activity's window translucent while it is swiped away (the page below shows through)
 * and back. Uses the system's own Activity methods; where the system refuses, nothing changes.
 */
public class Utils {

    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> callback = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().equals("TranslucentConversionListener")) {
                    callback = c;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", callback,
                    android.app.ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable t) {
            // not allowed on this system
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            // not allowed on this system
        }
    }
}
