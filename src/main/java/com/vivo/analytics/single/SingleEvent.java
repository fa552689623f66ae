/*
 * Carries one event for SingleManager: an id, a start time, a duration and a string parameter map,
 * all fixed at construction, plus a report type that can be set later. SingleManager either turns
 * it into JSON for an immediate upload or hands it to EventUploader. toString prints only the
 * number of parameters, not their values.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.NoPorGuard;

import java.util.Map;

@NoPorGuard
public class SingleEvent{
    private final String mEventId;
    private final String mStartTime;
    private final String mDuration;
    /**
     * May be null; buildEventJson then leaves out the params key, and toString prints null for the
     * count.
     */
    private final Map<String, String> mParams;
    /**
     * Stays -1 until setReportType is called, and it is sent only when DebugConfig.DEBUG is set.
     */
    private int mReportType = -1;

    public SingleEvent(String eventId, String startTime, String duration, Map<String, String> params) {
        this.mEventId = eventId;
        this.mStartTime = startTime;
        this.mDuration = duration;
        this.mParams = params;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getEventId() {
        return mEventId;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public int getReportType() {
        return mReportType;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setReportType(int mReportType) {
        this.mReportType = mReportType;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(" mEventId:").append(mEventId).append(" mStartTime:").append(mStartTime)
                .append(" mDuration:").append(mDuration).append(" mParams:").append(mParams != null ? mParams.size() : null).toString();
    }
}
