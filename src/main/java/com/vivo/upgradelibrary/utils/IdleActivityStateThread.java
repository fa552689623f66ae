/*
 * A background thread that reads the mActivities map of a given ActivityThread instance by
 * reflection and looks for an activity record that is neither paused nor stopped. The first such
 * Activity is sent to the target Handler as an ACTIVITY_IS_ACTIVE message. run retries
 * immediately, with no delay, until one is found. If reflection setup fails, mActivityMap stays
 * null and the loop is skipped. All fields are cleared at the end so the thread keeps no
 * references.
 */
package com.vivo.upgradelibrary.utils;

import android.app.Activity;
import android.os.Handler;

import com.vivo.upgradelibrary.log.LogPrinter;

import java.lang.reflect.Field;
import java.util.Map;

public class IdleActivityStateThread extends Thread {
    /**
     * Message "what" value; the message's obj is the Activity found.
     */
    public static final int ACTIVITY_IS_ACTIVE = 1;
    private static final String TAG = "IdleActivityStateThread";
    private Handler mTargetHandler = null;

    private Object mActivityThread = null;
    private Class<?> mActivityThreadClass = null;
    private Field mActivityMap = null;

    public IdleActivityStateThread(Handler targetHandler, Object activityThread) {
        LogPrinter.print(TAG, "constructor");
        mTargetHandler = targetHandler;
        mActivityThread = activityThread;
    }

    @Override
    public void run() {
        LogPrinter.print(TAG, "thread run");
        // Must run before polling, since getActivity reads mActivityMap.
        init();

        // poll until an activity is neither paused nor stopped
        while (mActivityMap != null) {
            Activity activity = getActivity();
            if (activity != null) {
                notifyActivityState(activity);
                break;
            }
        }

        mTargetHandler = null;
        mActivityThread = null;
        mActivityThreadClass = null;
        mActivityMap = null;
    }

    /**
     * On failure the exception is printed and mActivityMap stays null, which makes run skip
     * polling.
     */
    public void init() {
        try {
            mActivityThreadClass = Class.forName("android.app.ActivityThread");
            mActivityMap = mActivityThreadClass.getDeclaredField("mActivities");
            mActivityMap.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the handler into a local and does nothing once run has cleared it.
     */
    public void notifyActivityState(Activity activity) {
        Handler targetHandler = mTargetHandler;
        if (targetHandler == null) {
            return;
        }

        targetHandler.obtainMessage(ACTIVITY_IS_ACTIVE, activity).sendToTarget();
    }

    /**
     * Returns the first record in the map's iteration order that is neither paused nor stopped.
     * Any exception gives null, so run simply tries again.
     */
    public Activity getActivity() {
        try {
            Object activityRecords = mActivityMap.get(mActivityThread);
            Map<?, ?> activities = ((Map<?, ?>) activityRecords);
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                boolean paused = getDetail("paused", activityRecordClass, activityRecord);
                boolean stopped = getDetail("stopped", activityRecordClass, activityRecord);
                if (!paused && !stopped) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns false when the field is missing or unreadable, so such a record counts as not paused
     * or not stopped.
     */
    public boolean getDetail(String name, Class<?> clazz, Object obj) {
        boolean data = false;
        try {
            Field fie = clazz.getDeclaredField(name);
            fie.setAccessible(true);
            data = fie.getBoolean(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Builds the string by concatenation, so a null field value becomes "null"; returns null only
     * when the reflective read fails.
     */
    public String getDetailString(String name, Class<?> clazz, Object obj) {
        String data = null;
        try {
            Field fie = clazz.getDeclaredField(name);
            fie.setAccessible(true);
            data = fie.get(obj) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
