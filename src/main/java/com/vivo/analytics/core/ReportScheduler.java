/*
 * Turns three triggers into calls of one ReportListener with a reason code. The delayed trigger is
 * a message on a main-thread Handler, kept to one pending at a time; the background trigger counts
 * started and stopped activities of the Application. Every trigger goes through report, which does
 * nothing until a listener is set.
 */
package com.vivo.analytics.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Decides when stored events are uploaded: at once (reportNow), after the report delay
 * (scheduleReport, one pending report at a time), and, when started with the Application, as soon
 * as the app's last page leaves the screen.
 */
public final class ReportScheduler {
    public static final int REPORT_NOW = 1;
    public static final int REPORT_DELAYED = 2;
    /**
     * Passed to onReport so the listener can tell which trigger fired.
     */
    public static final int REPORT_BACKGROUND = 3;

    public interface ReportListener {
        void onReport(int reportType);
    }

    private static final int MSG_DELAYED_REPORT = 1;

    /**
     * Bound to the main looper, so a delayed report reaches the listener on the main thread
     * whichever thread scheduled it; reportNow instead calls the listener on its caller's thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            report(REPORT_DELAYED);
            return true;
        }
    });
    private ReportListener mListener;
    private long mDelay;
    private Application mApplication;
    private final Application.ActivityLifecycleCallbacks mPageWatcher = new Application.ActivityLifecycleCallbacks() {
        // Activities started and not yet stopped.
        private int mStarted;

        @Override
        public void onActivityStarted(Activity activity) {
            mStarted++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Zero means none of the app's activities is visible; the clamp keeps the count from
            // going negative when a stop has no matching start, as for an activity already started
            // when the watcher was registered.
            if (--mStarted <= 0) {
                mStarted = 0;
                report(REPORT_BACKGROUND);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public void setReportListener(ReportListener listener) {
        mListener = listener;
    }

    public void start(long delay) {
        mDelay = delay;
    }

    public void start(Application application, long delay) {
        start(delay);
        mApplication = application;
        application.registerActivityLifecycleCallbacks(mPageWatcher);
    }

    public void reportNow() {
        reset();
        // Cancels the pending delayed report first, so a round started now is not followed by a
        // second one after the delay.
        report(REPORT_NOW);
    }

    public void scheduleReport() {
        // At most one delayed report is pending and later calls do not push it back: with a
        // 60-second delay, events added at 0s and 50s give one report at 60s.
        if (!mHandler.hasMessages(MSG_DELAYED_REPORT)) {
            mHandler.sendEmptyMessageDelayed(MSG_DELAYED_REPORT, mDelay);
        }
    }

    /** Drops the pending delayed report. */
    public void reset() {
        mHandler.removeMessages(MSG_DELAYED_REPORT);
    }

    public void stop() {
        reset();
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mPageWatcher);
            mApplication = null;
        }
    }

    private void report(int reportType) {
        if (mListener != null) {
            mListener.onReport(reportType);
        }
    }
}
