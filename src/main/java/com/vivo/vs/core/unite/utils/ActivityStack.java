/*
 * Tracks live activities through lifecycle callbacks: onActivityCreated appends and
 * onActivityDestroyed removes. The list therefore stays in creation order, and takeInstance gives
 * the newest activity still alive, not necessarily the one in front. The list is guarded by the
 * class lock, shared by the synchronized static methods and the callbacks. Nothing is tracked
 * until init has run.
 */
package com.vivo.vs.core.unite.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first, kept by lifecycle callbacks registered in init.
 */
public class ActivityStack {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static Application registeredOn;

    /**
     * Implemented by activities that close by tag: getActivityTag returns bit flags, and
     * exitByTag(mask) finishes those sharing a bit with mask.
     */
    public interface IAutoExit {
        int getActivityTag();
    }

    public static synchronized void init(Application application) {
        // Repeat calls with the same application register nothing again, so activities are not
        // added twice.
        if (registeredOn == application) {
            return;
        }
        registeredOn = application;
        ACTIVITIES.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityStack.class) {
                    ACTIVITIES.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityStack.class) {
                    ACTIVITIES.remove(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * The newest activity, or null.
     */
    public static synchronized Activity takeInstance() {
        return ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1);
    }

    public static synchronized int size() {
        return ACTIVITIES.size();
    }

    /**
     * Finishes every activity.
     */
    public static void exitApplication() {
        // Passes all=true, so the mask is ignored and activities without IAutoExit are finished
        // too.
        exitByTag(-1, true);
    }

    public static void exitByTag(int mask) {
        exitByTag(mask, false);
    }

    private static void exitByTag(int mask, boolean all) {
        List<Activity> copy;
        synchronized (ActivityStack.class) {
            // finish runs on a snapshot outside the lock, so the list may change while finishing
            // and no callback waits on the lock.
            copy = new ArrayList<>(ACTIVITIES);
        }
        for (Activity activity : copy) {
            // Matches when tag and mask share a bit: with tags 0b01 and 0b10, mask 0b10 finishes
            // only the second; a tag of 0 never matches.
            if (all || activity instanceof IAutoExit && (((IAutoExit) activity).getActivityTag() & mask) != 0) {
                activity.finish();
            }
        }
    }
}
