/*
 * Runs the delayed analytics uploads: single and trace events reach their stores through messages
 * to this worker's thread, and ReportScheduler decides when an upload round starts. A round is a
 * chain of messages: MSG_REPORT asks SingleManager to report the queued single events, its answer
 * comes back through deleteEvents or reportCachedEvents, both lead to reportTrace, and one batch
 * of at most 50 trace events ends the round with MSG_TRACE_DONE. mOnRequest and mTraceOnRequest
 * are only read and written on the worker thread, which keeps a second round or a second trace
 * batch from starting while one is in flight. Immediate trace events skip the queue and are stored
 * only if their upload fails.
 */
package com.vivo.analytics.report;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import com.vivo.analytics.core.BaseWorker;
import com.vivo.analytics.core.ReportScheduler;
import com.vivo.analytics.net.HttpUploader;
import com.vivo.analytics.net.ResponseListener;
import com.vivo.analytics.net.UploadError;
import com.vivo.analytics.single.CacheRecord;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.trace.TraceManager;
import com.vivo.analytics.trace.TraceSession;
import com.vivo.analytics.util.DebugConfig;
import com.vivo.analytics.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Queues delayed single events and trace events in their databases and uploads them when the
 * scheduler says so: first the queued single events (SingleManager.reportCachedEvents, which
 * answers with deleteEvents or reportCachedEvents), then the oldest trace session's events. All of
 * it runs on this worker's thread, one step at a time.
 */
public final class EventUploader extends BaseWorker implements ReportScheduler.ReportListener {
    private static final String TAG = "EventUploader";
    private static final int MSG_INIT = 1;
    private static final int MSG_ADD_SINGLE = 2;
    private static final int MSG_ADD_TRACE = 3;
    private static final int MSG_TRACE_NOW = 4;
    private static final int MSG_COMMIT_TRACE = 5;
    private static final int MSG_REPORT = 6;
    private static final int MSG_DELETE_SINGLE = 7;
    private static final int MSG_REPORT_TRACE = 8;
    private static final int MSG_TRACE_DONE = 9;

    /**
     * 60 seconds from the first event queued after a round to the scheduled report.
     */
    private static final long REPORT_DELAY = 60 * 1000;
    /**
     * Most trace events one round takes from the store.
     */
    private static final int TRACE_BATCH = 50;
    /**
     * Created eagerly; it has no thread or context until init runs.
     */
    private static final EventUploader INSTANCE = new EventUploader();

    private final ReportScheduler mScheduler = new ReportScheduler();
    /** Set from the start of an upload round until its trace part is done. */
    private boolean mOnRequest;
    /**
     * Set while a trace batch is uploading, so a second reportTrace call cannot start another
     * batch before MSG_TRACE_DONE.
     */
    private boolean mTraceOnRequest;

    public static EventUploader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Only the first call counts: later contexts are ignored and the worker thread is started
        // once, with synchronized keeping two threads from both starting it.
        if (mContext != null) {
            return;
        }
        super.init(context);
        mScheduler.setReportListener(this);
        // Only an Application context lets the scheduler watch activities and report when the app
        // goes to the background; otherwise only the delay and reportNow start rounds.
        if (context instanceof Application) {
            mScheduler.start((Application) context, REPORT_DELAY);
        } else {
            mScheduler.start(REPORT_DELAY);
        }
        // The init message is queued first, so the trace store is set up before any add message
        // sent after init is handled.
        send(MSG_INIT, null);
    }

    public void addEvent(SingleEvent event) {
        if (event != null) {
            send(MSG_ADD_SINGLE, event);
        }
    }

    public void addTraceEvent(TraceEvent event, boolean immediate) {
        if (event != null) {
            send(immediate ? MSG_TRACE_NOW : MSG_ADD_TRACE, event);
        }
    }

    /** Starts an upload round now. */
    public void reportNow() {
        mScheduler.reportNow();
    }

    /** The single events of this round are done (or failed): goes on with the trace events. */
    public void reportCachedEvents() {
        send(MSG_REPORT_TRACE, null);
    }

    /** The single events of this round were accepted: deletes them, then goes on. */
    public void deleteEvents(ArrayList<CacheRecord> records) {
        send(MSG_DELETE_SINGLE, records);
    }

    @Override
    public void onReport(int reportType) {
        // The report type is ignored: every trigger starts the same round, moved onto the worker
        // thread.
        send(MSG_REPORT, null);
    }

    private void send(int what, Object obj) {
        // obj may be null; the work itself runs on the worker thread in the order sent.
        sendMessage(Message.obtain(null, what, obj));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void handleMessage(Message msg) {
        SingleManager singles = SingleManager.getInstance(mContext);
        switch (msg.what) {
            case MSG_INIT:
                TraceManager.getInstance().init(mContext);
                singles.requestConfig();
                break;
            case MSG_ADD_SINGLE:
                singles.addEvent((SingleEvent) msg.obj);
                // Each stored event arms the delayed report, which scheduleReport keeps to one
                // pending at a time.
                mScheduler.scheduleReport();
                break;
            case MSG_ADD_TRACE:
                TraceManager.getInstance().addEvents(asList((TraceEvent) msg.obj));
                mScheduler.scheduleReport();
                break;
            case MSG_TRACE_NOW:
                // Uploaded at once rather than stored; no report is scheduled.
                uploadTraceNow(asList((TraceEvent) msg.obj));
                break;
            case MSG_COMMIT_TRACE:
                TraceManager.getInstance().commitEvents((List<TraceEvent>) msg.obj);
                // Immediate events whose upload failed are now stored and go out with a later
                // round.
                mScheduler.scheduleReport();
                break;
            case MSG_REPORT:
                // A trigger that arrives while a round is in progress is dropped, not queued.
                if (!mOnRequest) {
                    // A forbidden round only clears the queue and gets no answer to wait for.
                    mOnRequest = !DebugConfig.getInstance(mContext).isReportForbidden();
                    singles.reportCachedEvents();
                }
                break;
            case MSG_DELETE_SINGLE:
                singles.deleteRecords((ArrayList<CacheRecord>) msg.obj);
                reportTrace();
                break;
            case MSG_REPORT_TRACE:
                reportTrace();
                break;
            case MSG_TRACE_DONE:
                // Null means the upload failed, so the session's events stay stored for a later
                // round.
                if (msg.obj != null) {
                    TraceManager.getInstance().deleteSessionEvents((TraceSession) msg.obj);
                }
                // Clearing both flags ends the round, so the next MSG_REPORT can start a new one.
                mTraceOnRequest = false;
                mOnRequest = false;
                break;
            default:
                break;
        }
    }

    private static List<TraceEvent> asList(TraceEvent event) {
        List<TraceEvent> events = new ArrayList<>(1);
        events.add(event);
        return events;
    }

    /**
     * Sends the events at once as a session of their own; if that fails they are stored for the
     * next round.
     */
    private void uploadTraceNow(final List<TraceEvent> events) {
        // With no session the events are neither sent nor stored.
        TraceSession session = TraceManager.getInstance().createSessionFromEvents(events);
        if (session == null) {
            return;
        }
        HttpUploader.upload(mContext, DebugConfig.getInstance(mContext).getTraceReportUrl(), session.toJsonString(),
                new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.d(TAG, "trace sent");
                    }

                    @Override
                    public void onFailure(UploadError error) {
                        // The listener runs on HttpUploader's thread, so storing the events is
                        // posted back to the worker thread.
                        send(MSG_COMMIT_TRACE, events);
                    }
                }, 3);
    }

    private void reportTrace() {
        // A batch is already in flight; its MSG_TRACE_DONE will end the round.
        if (mTraceOnRequest) {
            return;
        }
        final TraceSession session = TraceManager.getInstance().getSession(TRACE_BATCH);
        if (session == null || session.getEvents() == null || session.getEvents().isEmpty()) {
            // Nothing stored, so the round ends here without waiting for an answer.
            mOnRequest = false;
            return;
        }
        mTraceOnRequest = true;
        HttpUploader.upload(mContext, DebugConfig.getInstance(mContext).getTraceReportUrl(), session.toJsonString(),
                new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The batch is deleted on the worker thread only after success, so a
                        // failed batch stays for a later round.
                        send(MSG_TRACE_DONE, session);
                    }

                    @Override
                    public void onFailure(UploadError error) {
                        LogUtil.e(TAG, "trace upload failed " + error);
                        send(MSG_TRACE_DONE, null);
                    }
                }, 3);
    }
}
