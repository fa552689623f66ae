/*
 * Uses reflection on the framework's hidden android.app.ActivityThread to read this process's map
 * of activity records. From that map it finds the first visible activity, finishes every activity,
 * counts the records, or returns the raw map. Each public method repeats the same lookup: call
 * currentActivityThread(), then make the private mActivities field accessible and read it.
 * Reflection failures are swallowed, so callers get null, zero or a partial effect instead of an
 * exception. ActivityState is a plain holder for an activity and four lifecycle flags.
 */
package com.vivo.upgradelibrary.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public class ActivityUtils {

    /**
     * Value holder pairing an activity with its paused, stopped, hideForNow and isForward flags;
     * all fields are public and mutable.
     */
    public static class ActivityState {
        public Activity activity;
        public boolean paused;
        public boolean stopped;
        public boolean hideForNow;
        public boolean isForward;

        public ActivityState(Activity activity, boolean paused, boolean stopped, boolean hideForNow, boolean isForward) {
            this.activity = activity;
            this.paused = paused;
            this.stopped = stopped;
            this.hideForNow = hideForNow;
            this.isForward = isForward;
        }

        @Override
        public String toString() {
            // The capacity of 50 only sizes the starting buffer, which grows for longer output.
            return new StringBuilder(50)
            .append("[activity:").append(activity)
            .append(", paused:").append(paused)
            .append(", stopped:").append(stopped)
            .append(", hideForNow:").append(hideForNow)
            .append(", isForward:").append(isForward)
            .append("]").toString();
        }
    }

    /**
     * Returns null when no record is both unpaused and unstopped, or when any reflection step
     * throws; if several records are visible, the first one in the map's iteration order wins.
     */
    public static Activity getVisibleActivity()
    {
        Activity ativity = null;
        try {
            // Reads ActivityThread's activity records and returns the first one neither paused nor stopped
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                // getDetail returns false when the field is missing, so a record that lacks these
                // fields counts as visible.
                boolean paused = getDetail("paused",activityRecordClass,activityRecord);
                boolean stopped = getDetail("stopped",activityRecordClass,activityRecord);

                if (!paused && !stopped) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    ativity = (Activity) activityField.get(activityRecord);
                    break;
                }
            }
        } catch (Exception e) {
        }
        return ativity;
    }

    /**
     * Finishes each activity in iteration order; an exception on any record, such as a null
     * activity field, ends the loop and leaves the remaining activities running.
     */
    public static void closeAllActivity() {
        Activity ativity = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                ativity = (Activity) activityField.get(activityRecord);
                ativity.finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the number of activity records, or 0 if the reflection fails.
     */
    public static int getApplicationActivityNum() {
        int num = 0;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            num = activities.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return num;
    }

    /**
     * Returns the framework's own map object, or null on failure, so any edit goes straight into
     * ActivityThread's field.
     */
    public static Map getApplicationActivityMap() {
        Map activities = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            activities = (Map) activitiesField.get(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return activities;
    }

    /**
     * Reads a boolean field by name from an activity record; on any failure it prints the stack
     * trace and returns false.
     */
    private static boolean getDetail(String name, Class activityRecordClass,Object activityRecord)
    {
        boolean rst = false;
        try {
            Field pausedField = activityRecordClass.getDeclaredField(name);
            pausedField.setAccessible(true);
            rst = pausedField.getBoolean(activityRecord);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return rst;
    }
}
