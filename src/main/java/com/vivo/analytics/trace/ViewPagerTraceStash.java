/*
 * Holds a process-wide list of trace ids for ViewPager pages in a lazily created singleton. Ids go
 * in one at a time through add, which skips empty ones, or all at once through init, which swaps
 * in a copy. isLast checks the newest entry, and getTraceId derives the current id through
 * TraceStashUtil.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;

import java.util.LinkedList;

/**
 * ViewPager 场景的 trace 栈
 */
@NoPorGuard
public class ViewPagerTraceStash {
    private static LinkedList<String> traceList;

    private ViewPagerTraceStash() {
        traceList = new LinkedList<String>();
    }

    public static ViewPagerTraceStash getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void add(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        TraceStashUtil.add(traceList, traceId);
    }

    public synchronized void init(LinkedList<String> pageIds) {
        traceList = new LinkedList<String>(pageIds);
    }

    /**
     * Returns false on an empty list without reading pageName.
     */
    public boolean isLast(String pageName) {
        return !traceList.isEmpty() && pageName.equals(traceList.getLast());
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
        private static final ViewPagerTraceStash instance = new ViewPagerTraceStash();

        private InstanceHolder() {}
    }
}
