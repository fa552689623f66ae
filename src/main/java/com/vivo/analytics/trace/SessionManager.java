/*
 * Keeps an in-memory list of trace sessions in step with a TraceStore. It hands out the current
 * session, batches of stored events and a running count of stored trace rows. The constructor
 * opens the store through reload, which reads the type-1 records as sessions, reads the row count,
 * then creates a new current session, appends it to the list and inserts it. saveEvents attaches
 * parentless events to the current session before inserting them. loadSession reads the oldest
 * session that has events, and deleteEvents removes events by id or by time range. traceCount is
 * adjusted by each insert or delete result rather than requeried, unless it holds -1.
 */
package com.vivo.analytics.trace;

import android.content.Context;

import com.vivo.analytics.storage.ReportDataDbHelper;
import com.vivo.analytics.storage.TraceStore;
import com.vivo.analytics.util.ErrorLogger;
import com.vivo.analytics.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

final class SessionManager {

    private static final String TAG = "SessionManager";

    private final Context context;
    private final TraceStore store;

    /**
     * Treated as ascending by start time: loadSession reads events between index 0's time and
     * index 1's time, and ensureSession appends the new current session at the end as the newest.
     */
    private List<TraceSession> sessions = new ArrayList<>();
    private TraceSession currentSession;
    /**
     * Cached row count of the trace table; while it is -1, updateTraceCount and getTraceCount read
     * the count from the store instead of adding a delta.
     */
    private int traceCount = 0;

    public SessionManager(Context context) {
        this.context = context;
        store = new TraceStore(this.context);
        reload();
    }

    /**
     * Applies an insert or delete result to the cache, for example 10 with delta -3 gives 7; when
     * the cache is -1 the delta is discarded and the count is read afresh.
     */
    private void updateTraceCount(int delta) {
        if (traceCount != -1) {
            traceCount = traceCount + delta;
        } else {
            traceCount = store.queryCount(ReportDataDbHelper.TraceTable.TRACE);
        }
    }

    /**
     * Returns -1 for a null or empty session, otherwise the number of rows the store reports
     * deleted, which is also subtracted from traceCount.
     */
    public final int deleteEvents(TraceSession traceSession) {
        if (traceSession == null || traceSession.getEvents() == null || traceSession.getEvents().size() <= 0) {
            return -1;
        }
        int eventDelCount = 0;
        List<TraceEvent> events = traceSession.getEvents();
        if (events.size() == 1) {
            eventDelCount = store.deleteById(events.get(0).getId());
        } else {
            long startTime = events.get(0).getTime();
            long endTime = events.get(events.size() - 1).getTime();
            eventDelCount = store.deleteByTimeRange(startTime, endTime);
        }
        updateTraceCount(-eventDelCount);
        return eventDelCount;
    }

    /**
     * While another session follows the oldest one, asks for up to eventCount events between the
     * two start times; for the last remaining session, asks for up to eventCount type-2 records
     * with no time bound. Returns null when no session is left.
     */
    public final TraceSession loadSession(int eventCount) {
        do {
            if (sessions != null && sessions.size() > 0) {
                boolean isLast = true;
                TraceSession target = sessions.get(0);
                long startTime = target.getTime();
                List<TraceEvent> events = null;
                if (sessions.size() > 1) {
                    long nextTime = sessions.get(1).getTime();
                    events = (List) store.queryEvents(startTime, nextTime, eventCount);
                    isLast = false;
                } else {
                    events = (List) store.queryByType(2, eventCount);
                }
                // Only the last session is returned without events; an empty older session is
                // deleted and removed, so each pass either returns or shortens the list and the
                // loop ends.
                if (events.size() > 0 || isLast) {
                    target.setEvents(events);
                    return target;
                } else {
                    // an older session without events is dropped from storage and memory
                    updateTraceCount(-(store.deleteById(target.getId())));
                    sessions.remove(0);
                }
            } else {
                return null;
            }
        } while (true);
    }

    /**
     * Builds a detached session with the current session's start time and reparents every given
     * event to the current session; nothing is written to the store here. Returns null and logs an
     * error when there is no current session.
     */
    public final TraceSession createSession(List<TraceEvent> events) {
        if (currentSession == null) {
            ErrorLogger.log("请先初始化session startDelay");
            return null;
        }
        TraceSession newSession = new TraceSession(context);
        newSession.setTime(currentSession.getTime());
        for (TraceEvent event : events) {
            event.setParentId(currentSession.getId());
        }
        newSession.setEvents(events);
        return newSession;
    }

    /**
     * Clearing currentSession before ensureSession makes every reload create and insert a fresh
     * current session.
     */
    public final void reload() {
        store.open();
        sessions = (List<TraceSession>) store.queryByType(1, -1);
        traceCount = store.queryCount(ReportDataDbHelper.TraceTable.TRACE);
        currentSession = null;
        ensureSession();
    }

    /**
     * Events that already have a parent id keep it; the rest get the current session's id. Returns
     * -1 before any insert if a parentless event finds no current session, though earlier events
     * may already be reparented. Otherwise returns the updated total count, not the number
     * inserted.
     */
    final int saveEvents(List<TraceEvent> events) {
        if (events == null) {
            ErrorLogger.log("请先初始化session startDelay");
            return -1;
        }
        for (TraceEvent event : events) {
            if (event.getParentId() == -1) {
                if (currentSession == null) {
                    ErrorLogger.log("请先初始化session startDelay");
                    return -1;
                }
                event.setParentId(currentSession.getId());
            }
        }
        int opSize = store.insert(events);
        updateTraceCount(opSize);
        return traceCount;
    }

    /**
     * Creates the current session lazily, timestamped now, and inserts it through the same
     * list-based insert used for events, adding the inserted count to traceCount.
     */
    public final void ensureSession() {
        if (currentSession == null) {
            currentSession = new TraceSession(context);
            currentSession.setTime(System.currentTimeMillis());
            sessions.add(currentSession);
            updateTraceCount(store.insert(new ArrayList<TraceRecord>(1) {{
                add(currentSession);
            }}));
            LogUtil.d(TAG, "init CurrentSession : " + currentSession);
        }
    }

    public final TraceSession getCurrentSession() {
        ensureSession();
        return currentSession;
    }

    public final int getTraceCount() {
        if (traceCount != -1) {
            return traceCount;
        }
        traceCount = store.queryCount(ReportDataDbHelper.TraceTable.TRACE);
        return traceCount;
    }

    public final void clearCurrentSession() {
        currentSession = null;
    }

    /**
     * Returns the newest session with its events from its start time up to Long.MAX_VALUE, passing
     * -1 as the limit as reload does; returns null when the list is empty.
     */
    final TraceSession getLastSession() {
        if (sessions == null || sessions.size() <= 0) {
            return null;
        }
        TraceSession session = sessions.get(sessions.size() - 1);
        List<TraceEvent> events = (List) store.queryEvents(session.getTime(), Long.MAX_VALUE, -1);
        session.setEvents(events);
        return session;
    }

    public final void flush() {
        store.flush();
    }

}
