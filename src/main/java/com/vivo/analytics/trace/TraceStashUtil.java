package com.vivo.analytics.trace;

import java.util.LinkedList;

/**
 * The page stack rules shared by the trace stashes.
 */
final class TraceStashUtil {

    /**
     * Puts the id on top; the id that is already on top is not added twice.
     */
    static void add(LinkedList<String> traceList, String id) {
        if (traceList.isEmpty() || !id.equals(traceList.getLast())) {
            traceList.addLast(id);
        }
    }

    /**
     * The ids from the bottom up, joined with '-', e.g. "a-b-c"; "" for an empty stack.
     */
    static String getTraceId(LinkedList<String> traceList) {
        StringBuilder sb = new StringBuilder();
        for (String id : traceList) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(id);
        }
        return sb.toString();
    }
}
