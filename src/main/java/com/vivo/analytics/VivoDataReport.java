package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.monitor.MonitorManager;
import com.vivo.analytics.report.EventUploader;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.trace.TraceEvent;

/**
 * The analytics SDK's entry. Single events go out at once (SingleManager) or wait in their queue
 * (EventUploader); trace events likewise; monitor events go through MonitorManager. Every upload
 * is gzip-compressed JSON to the report hosts of DebugConfig and MonitorConfig.
 */
@NoPorGuard
public final class VivoDataReport {
    private static VivoDataReport sInstance;

    private final Context mContext;
    private final MonitorManager mMonitorManager;

    private VivoDataReport(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EventUploader.getInstance().init(mContext);
        mMonitorManager = new MonitorManager(mContext);
    }

    public static synchronized VivoDataReport getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VivoDataReport(context);
        }
        return sInstance;
    }

    /** At the app's start: uploads what the last run left queued. */
    public void initialize() {
        EventUploader.getInstance().reportNow();
    }

    /** At the app's exit: uploads what is queued now. */
    public void onExit() {
        EventUploader.getInstance().reportNow();
        mMonitorManager.cancelRequest();
    }

    public void onSingleImmediateEvent(SingleEvent event) {
        SingleManager.getInstance(mContext).reportSingleEvent(event);
    }

    public void onSingleDelayEvent(SingleEvent event) {
        EventUploader.getInstance().addEvent(event);
    }

    public void onTraceImediateEvent(TraceEvent event) {
        EventUploader.getInstance().addTraceEvent(event, true);
    }

    public void onTraceDelayEvent(TraceEvent event) {
        EventUploader.getInstance().addTraceEvent(event, false);
    }

    public void onMonitorImmediateEvent(SingleEvent event) {
        mMonitorManager.postRealtimeEvent(event);
    }

    public void onMonitorDelayEvent(SingleEvent event) {
        mMonitorManager.postBatchEvent(event);
    }
}
