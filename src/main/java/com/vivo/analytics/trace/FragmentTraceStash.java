/*
 * Holds one process-wide list of trace ids for fragment-level tracking, reached through a lazily
 * created singleton. add skips empty ids and hands the rest to TraceStashUtil, init swaps in a
 * copy of a given list, and getTraceId derives the current id from the list.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;

import java.util.LinkedList;

/**
 * 当前分片埋点场景的 trace 栈
 */
@NoPorGuard
public class FragmentTraceStash {
    private static LinkedList<String> traceList;

    private FragmentTraceStash() {
        traceList = new LinkedList<String>();
    }

    public static FragmentTraceStash getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void add(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        TraceStashUtil.add(traceList, traceId);
    }

    /**
     * Copies pageIds, so later changes to the caller's list don't reach this stash. A null
     * argument makes the copy constructor throw.
     */
    public synchronized void init(LinkedList<String> pageIds) {
        traceList = new LinkedList<String>(pageIds);
    }

    public boolean isEmpty() {
        return traceList.isEmpty();
    }
    
    public synchronized void clear(){
        traceList.clear();
    }

    public String getTraceId() {
        return TraceStashUtil.getTraceId(traceList);
    }

    /**
     * single pattern
     */
    final static class InstanceHolder {
        private static final FragmentTraceStash instance = new FragmentTraceStash();

        private InstanceHolder() {}
    }
}
