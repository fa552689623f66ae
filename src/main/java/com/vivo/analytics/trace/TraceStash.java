/*
 * Keeps the page-level trace: a process-wide list of page names in a lazily created singleton,
 * plus a static map from page id to that page's pierce parameters. Pages are added and removed by
 * name under the instance lock. isLast checks the newest entry, and getTraceId derives the id from
 * the list through TraceStashUtil. getTraceList hands out the live list, whereas cloneTraceList
 * returns a copy taken under the lock.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 页面场景的 trace 栈
 */
@NoPorGuard
public class TraceStash {
    private static final String TAG = "TraceStash";
    private static LinkedList<String> traceList;
    /**
     * Keyed by page id. A second call for the same id replaces the earlier map, and null maps are
     * never stored.
     */
    private static Map<String,Map<String,String>> pierceParamsCache = new HashMap<String,Map<String,String>>();
    
    private TraceStash() {
        traceList = new LinkedList<String>();
    }

    public static TraceStash getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * add current pageName to stash.
     * 
     * @param pageName
     */
    public synchronized void add(String pageName) {
        if(TextUtils.isEmpty(pageName)) {
            return;
        }
        LogUtil.i(TAG, "add: " + pageName);
        TraceStashUtil.add(traceList, pageName);
    }

    public LinkedList<String> getTraceList() {
        return traceList;
    }

    /**
     * remove pageName out from stash queue
     * 
     * @param pageName
     */
    public synchronized void remove(String pageName) {
        // Removes only the first occurrence. A name that was never added leaves the list
        // unchanged.
        int index = traceList.indexOf(pageName);
        if(index < 0) {
            return;
        }
        traceList.remove(index);
    }

    public static void cachePierceParams(String pageId, Map<String,String> pierceParams){
        if(pierceParams == null){
            return;
        }
        pierceParamsCache.put(pageId, pierceParams);
    }
    
    public static Map<String,Map<String,String>> getPierceParamCache(){
        return pierceParamsCache;
    }
    
    /**
     * Compares against the tail, so for the list [A, B], isLast("B") is true and isLast("A") is
     * false. An empty list gives false before pageName is read.
     */
    public boolean isLast(String pageName){
        return !traceList.isEmpty() && pageName.equals(traceList.getLast());
    }
    
    /**
     * get pageId from stash queue.
     */
    public String getTraceId() {
        return TraceStashUtil.getTraceId(traceList);
    }

    public synchronized LinkedList<String> cloneTraceList(){
        return new LinkedList<String>(traceList);
    }
    
    /**
     * Single Pattern
     */
    final static class InstanceHolder {
        private static final TraceStash instance = new TraceStash();

        private InstanceHolder() {}
    }
}
