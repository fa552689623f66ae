/*
 * Base record shared by sessions and events, holding a data string, a time, an id, a parent id and
 * an optional child list. The time, id and parent id all start at -1, which other code reads as
 * unset. fillEventInfo stamps only a time of -1, and saveEvents reparents only a parent id of -1.
 * getType here returns the unknown code 0, distinct from the two codes TraceFactory switches on.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import java.util.List;

public class TraceRecord {
    public final static int DB_TYPE_TRACE_SESSION = 1;
    public final static int DB_TYPE_TRACE_EVENT = 2;
    private final static int DB_TYPE_TRACE_UNKNOW = 0;

    private String mData;
    long mTime = -1;
    private int mParentId = -1;
    private int mId = -1;
    private List<? extends TraceRecord> mChildTrace;

    TraceRecord() {
    }

    TraceRecord(String UUID, long startDate) {
        mData = UUID;
        mTime = startDate;
    }

    public List<? extends TraceRecord> getChildTrace() {
        return mChildTrace;
    }

    public String getData() {
        return mData;
    }

    public int getId() {
        return mId;
    }

    public int getParentId() {
        return mParentId;
    }

    public long getTime() {
        return mTime;
    }

    public int getType() {
        return DB_TYPE_TRACE_UNKNOW;
    }

    void setChildTrace(List<? extends TraceRecord> childTrace) {
        mChildTrace = childTrace;
    }

    public void setData(String data) {
        mData = data;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setParentId(int parentId) {
        mParentId = parentId;
    }

    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public String toString() {
        // The data is never printed; the flag shown is TextUtils.isEmpty, which is true when the
        // data is null or empty.
        return "TraceTable{" +
                "mData is Exist :'" + TextUtils.isEmpty(mData) + '\'' +
                ", mTime=" + mTime +
                ", mParentId=" + mParentId +
                ", mType=" + getType() +
                ", _id=" + mId +
                ", mChildTrace=" + mChildTrace +
                '}';
    }
}
