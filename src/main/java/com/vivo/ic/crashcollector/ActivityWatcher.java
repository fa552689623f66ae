package com.vivo.ic.crashcollector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the collector whether a page of the app is on screen. The first page created marks a
 * launch into a page and starts the collector (launch type 1).
 */
final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    private final CrashCollector collector;
    private int startedCount;

    ActivityWatcher(CrashCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!collector.mIsLaunchTypeChecked) {
            collector.mIsEnterPage = true;
            collector.mIsLaunchTypeChecked = true;
            collector.start(1);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        collector.mIsEnterPage = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // With no page left on screen, a crash from now on happened in the background.
        if (--startedCount <= 0) {
            startedCount = 0;
            collector.mIsEnterPage = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
