/*
 * Maps a stored record type to an empty instance: the session type gives a TraceSession, the event
 * type a TraceEvent, any other code null.
 */
package com.vivo.analytics.trace;

public final class TraceFactory {
    private TraceFactory(){}

    public static TraceRecord create(int type) {
        TraceRecord hit = null;
        switch (type) {
            case TraceRecord.DB_TYPE_TRACE_SESSION:
                hit = new TraceSession();
                break;
            case TraceRecord.DB_TYPE_TRACE_EVENT:
                hit = new TraceEvent();
                break;
            default:
        }
        return hit;
    }
}
