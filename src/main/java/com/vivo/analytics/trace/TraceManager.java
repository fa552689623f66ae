/*
 * Process-wide entry point that fills trace events with time, network type, account and a trace
 * id, and passes them to a SessionManager for storage. init must run first because it creates the
 * SessionManager that most methods use. A bounded list of recent events, guarded by LOCK, supplies
 * the trace id by joining their event ids with dashes. The same list supplies the pierce
 * parameters copied into later events under at-sign prefixes. Page methods keep a currentEvent
 * chain of parent and child pages, and reset drops the current session and this in-memory state.
 */
package com.vivo.analytics.trace;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.util.ErrorLogger;
import com.vivo.analytics.util.LogUtil;
import com.vivo.analytics.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class TraceManager {

    private static final String TAG = "TraceManager";
    /**
     * recordEvent trims only when the list holds more than this, so it can reach five: at size 5
     * the oldest is removed before adding, and at size 4 the add makes 5.
     */
    private static final int MAX_EVENT_COUNT = 4;

    private static TraceManager instance;

    private final static Object LOCK = new Object();
    private String accountName;
    private TraceEvent currentEvent;
    /**
     * Oldest first; capped by recordEvent and read by buildTraceId and the pierce-parameter
     * gathering.
     */
    private final LinkedList<TraceEvent> recentEvents = new LinkedList<>();

    private Context context;
    private SessionManager sessionManager;

    private TraceManager() {
    }

    /**
     * Creates a child page only when eventId contains the parent's id as a substring and the
     * parent has no child yet; otherwise it logs an error and returns null. For example, parent
     * "home" accepts "home_detail" but rejects "cart".
     */
    private TraceEvent startChildPage(TraceEvent parentEvent, String eventId, Map<String, String> params) {
        TraceEvent childEvent = null;
        if (parentEvent == null) {
            ErrorLogger.log("当前Event为空");
        } else if (parentEvent != null && !eventId.contains(parentEvent.getEventId())) {
            ErrorLogger.log("请在跳转到下个页面onTaskStart执行前，调用 " + parentEvent.getEventId() + " onPageEnd");
        } else {
            TraceEvent childCur = parentEvent == null ? null : parentEvent.getChildEvent();
            if (childCur == null) {
                childEvent = new TraceEvent(eventId);
                childEvent.setParams(params);
                parentEvent.setChildEvent(childEvent);
                fillEventInfo(childEvent);
                LogUtil.d(TAG, "onPageStart ==== " + childEvent + "   ;  " + parentEvent);
            } else {
                ErrorLogger.log("未知异常：onPageStart >> " + parentEvent + " ; eventId >> " + eventId);
            }
        }
        return childEvent;
    }

    public static synchronized TraceManager getInstance() {
        if (instance == null) {
            instance = new TraceManager();
        }
        return instance;
    }

    /**
     * Merges the pierce parameters of all recent events, prefixing keys with one at-sign per
     * position counted from the newest. With three events the oldest gets "@@@", the next "@@" and
     * the newest "@", so equal keys from different events stay distinct.
     */
    private void attachPierceParams(TraceEvent event) {
        if (!event.isInterceptPierce()) {
            return;
        }
        Map<String, String> tempAttrs = new HashMap<>();
        int eventSize = recentEvents.size();
        for (int i = 0; i < eventSize; i++) {
            StringBuffer atStr = new StringBuffer();
            for (int j = 0; j < eventSize - i; j++) {
                atStr.append("@");
            }
            TraceEvent cur = recentEvents.get(i);
            Map<String, String> oldMap = cur.getPierceParams();
            if (oldMap != null) {
                for (Map.Entry<String, String> entry : oldMap.entrySet()) {
                    tempAttrs.put(atStr + entry.getKey(), entry.getValue());
                }
            }
        }
        event.setCommitPierceParams(tempAttrs);
    }

    /**
     * Opens a top-level page when none is open; otherwise it applies the same child rules as
     * startChildPage against currentEvent. currentEvent always takes the result, which is null
     * when a nested start is rejected.
     */
    private void startPage(String eventId, Map<String, String> params) {
        sessionManager.ensureSession();
        TraceEvent newEvent = null;
        if (currentEvent == null) {
            newEvent = new TraceEvent(eventId);
            newEvent.setParams(params);
            fillEventInfo(newEvent);
        } else {
            TraceEvent parentEvent = currentEvent;
            TraceEvent childCur = parentEvent == null ? null : parentEvent.getChildEvent();
            if (parentEvent == null) {
                ErrorLogger.log("当前Event为空");
            } else if (parentEvent != null && !eventId.contains(parentEvent.getEventId())) {
                ErrorLogger.log("请在跳转到下个页面onTaskStart执行前，调用 " + parentEvent.getEventId() + " onPageEnd");
            } else {
                if (childCur == null) {
                    newEvent = new TraceEvent(eventId);
                    newEvent.setParams(params);
                    parentEvent.setChildEvent(newEvent);
                    fillEventInfo(newEvent);
                    LogUtil.d(TAG, "onPageStart ==== " + newEvent + "   ;  " + parentEvent);
                } else {
                    ErrorLogger.log("未知异常：onPageStart >> " + parentEvent + " ; eventId >> " + eventId);
                }
            }
        }
        currentEvent = newEvent;
    }

    /**
     * A repeated id replaces only the newest entry; ids A, B, then B again leave A followed by the
     * second B object.
     */
    private void recordEvent(TraceEvent event) {
        synchronized (LOCK) {
            if (recentEvents.size() > 0) {
                TraceEvent lastEvent = recentEvents.getLast();
                if (lastEvent != null && event.getEventId().equals(lastEvent.getEventId())) {
                    LogUtil.d(TAG, " remvoe same eventId " + event.getEventId());
                    recentEvents.removeLast();
                }
            }
            if (recentEvents.size() > MAX_EVENT_COUNT) {
                recentEvents.removeFirst();
            }
            recentEvents.addLast(event);
        }
    }

    /**
     * The task is stored but not recorded, so it adds nothing to later trace ids or pierce
     * parameters. fillEventInfo recomputes the constructor's trace id from the same unchanged
     * list.
     */
    private void startTask(String eventId, Map<String, String> params) {
        sessionManager.ensureSession();
        TraceEvent task = new TraceEvent(eventId, params,buildTraceId());
        fillEventInfo(task);
        commitEvent(task);
    }

    private int commitEvent(TraceEvent traceEvent) {
        List<TraceEvent> events = new ArrayList<>(1);
        events.add(traceEvent);
        return commitEvents(events);
    }

    /**
     * Records before committing, so this event's own trace id, set earlier by fillEventInfo,
     * excludes it, while later events include it.
     */
    private void recordAndCommitEvent(String eventId, Map<String, String> params) {
        sessionManager.ensureSession();
        TraceEvent task = new TraceEvent(eventId, params,buildTraceId());
        fillEventInfo(task);
        recordEvent(task);
        commitEvent(task);
    }

    /**
     * Stamps the time only when it is still -1, so a caller-set time survives; network type,
     * account and trace id are overwritten on every call. Pierce parameters are gathered as in
     * attachPierceParams, but under LOCK.
     */
    private void fillEventInfo(TraceEvent traceEvent) {
        if (traceEvent.getTime() == -1) {
            traceEvent.setTime(System.currentTimeMillis());
        }
        traceEvent.setNetType(NetworkUtils.getNetworkType(context));
        traceEvent.setAccountName(accountName);
        traceEvent.setTraceId(buildTraceId());
        if (traceEvent.isInterceptPierce()) {
            Map<String, String> tempAttrs = new HashMap<>();
            synchronized (LOCK) {
                int eventSize = recentEvents.size();
                for (int i = 0; i < eventSize; i++) {
                    StringBuffer atStr = new StringBuffer();
                    for (int j = 0; j < eventSize - i; j++) {
                        atStr.append("@");
                    }
                    TraceEvent curTaskEvent = recentEvents.get(i);
                    Map<String, String> oldMap = curTaskEvent.getPierceParams();
                    if (oldMap != null) {
                        for (Map.Entry<String, String> entry : oldMap.entrySet()) {
                            tempAttrs.put(atStr + entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            traceEvent.setCommitPierceParams(tempAttrs);
        }
    }

    /**
     * Fills and records in list order, so each type-2 event's trace id covers the events recorded
     * before it in the same batch. Type -1 is logged and not recorded, and other types are only
     * filled.
     */
    private void prepareEvents(List<TraceEvent> events) {
        sessionManager.ensureSession();
        for (TraceEvent event : events) {
            fillEventInfo(event);
            int type = event.getEventType();
            if(type == -1){
                ErrorLogger.log("task type 不能为空");
            }else if(type == 2){
                recordEvent(event);
            }
        }
    }

    /**
     * Stops at the first null or empty event id, and commitEvents then stores nothing from the
     * batch.
     */
    private static boolean validateEventIds(List<TraceEvent> events) {
        boolean validate = true;
        for (TraceEvent event : events) {
            if (TextUtils.isEmpty(event.getEventId())) {
                validate = false;
                ErrorLogger.log("eventId 为空，请初始化eventId");
                break;
            }
        }
        return validate;
    }

    private void clearRecentEvents() {
        synchronized (LOCK) {
            recentEvents.clear();
        }
        currentEvent = null;
    }

    /**
     * Commits the open page, then moves to its parent, so ending a child returns to the enclosing
     * page and ending a top-level page leaves none open.
     */
    private void endPage() {
        if (currentEvent == null) {
            ErrorLogger.log("请在onTaskEnd执行前，调用onTaskStart");
        }
        if (currentEvent.getParentEvent() == null) {
            System.out.println("onPageEnd main == " + currentEvent.getEventId());
        } else {
            System.out.println("onPageEnd child == " + currentEvent.getEventId());
        }
        commitEvent(currentEvent);
        currentEvent = currentEvent.getParentEvent();
    }

    private List<TraceEvent> getLastSessionEvents() {
        TraceSession session = sessionManager.getLastSession();
        if (session == null) {
            return null;
        }
        List<TraceEvent> events = session.getEvents();
        return events;
    }

    @Deprecated
    private static void noop() {
    }

    /**
     * Joins recent ids oldest first and removes the trailing dash, so ids A, B, C give "A-B-C".
     */
    private String buildTraceId() {
        StringBuilder sb = new StringBuilder();
        synchronized (LOCK) {
            for(TraceEvent t : recentEvents) {
                sb.append(t.getEventId());
                sb.append("-");
            }
        }
        if(sb.length() > 0) {
            sb.deleteCharAt((sb.length()-1));
        }
        return sb.toString();
    }

    /*==========================对外提供的接口中的方法========================================*/

    public final int deleteSessionEvents(TraceSession session) {
        // Returns -1 for a null or empty session, otherwise the deleted row count.
        return sessionManager.deleteEvents(session);
    }

    public final TraceSession getSession(int eventCount) {
        // Returns the oldest session that has events, or the last session with whatever the store
        // returns; null once the list is empty.
        return sessionManager.loadSession(eventCount);
    }

    /**
     * Unlike addEvents, the prepared events are not stored here: they are reparented to the
     * current session and wrapped in a new session object.
     */
    public final TraceSession createSessionFromEvents(List<TraceEvent> events) {
        if (sessionManager == null) {
            ErrorLogger.log("请先执行初始化方法");
            return null;
        }
        prepareEvents(events);
        return sessionManager.createSession(events);
    }

    /**
     * Keeps the first context's application context, but every call builds a new SessionManager,
     * which reloads from the store and inserts a new current session; the ensureSession call
     * afterwards finds it already set.
     */
    public final void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        sessionManager = new SessionManager(this.context);
        sessionManager.ensureSession();
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Returns the total stored trace count from saveEvents, or -1 when an event id is empty or a
     * parentless event finds no session.
     */
    public final int addEvents(List<TraceEvent> events) {
        prepareEvents(events);
        return commitEvents(events);
    }

    public final void flush() {
        sessionManager.flush();
    }

    public final int getTraceCount() {
        return sessionManager.getTraceCount();
    }

    /**
     * Skips filling and recording, so events keep whatever time, ids and parent the caller set.
     */
    public final int commitEvents(List<TraceEvent> events) {
        if (!validateEventIds(events)) {
            return -1;
        }
        return sessionManager.saveEvents(events);
    }

    /**
     * Before init this only logs. After it, the next ensureSession, called by most entry points,
     * creates and stores a new session without reloading the list from the store.
     */
    public final void reset() {
        if (context == null) {
            ErrorLogger.log("请首先调用init初始化");
            return;
        }
        sessionManager.clearCurrentSession();
        synchronized (LOCK) {
            recentEvents.clear();
        }
        currentEvent = null;
    }

    public final TraceSession getCurrentSession() {
        return sessionManager.getCurrentSession();
    }

    public final void initSession(){
        // Reloads sessions and count from the store and always starts a new current session, while
        // recentEvents and currentEvent are kept.
        sessionManager.reload();
    }
}
