/*
 * Models one trace event that turns into a JSON record and back. toJson writes only the fields
 * that are set, and setData reads the same keys back. setChildEvent links events into a
 * parent/child chain. Pierce params, which only jump events accept, are kept apart from committed
 * pierce params; only the committed ones are written, under preparams. getType returns 2, where
 * TraceSession returns 1.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.DebugConfig;
import com.vivo.analytics.util.JsonUtils;
import com.vivo.analytics.util.TraceLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <li>TraceEvent.TYPE_JUMP 跳转事件</li>
 * <li>TraceEvent.TYPE_COMMON 普通事件</li>
 * </ul>
 */
@NoPorGuard
public class TraceEvent extends TraceRecord {
    /**
     * Task types. TYPE_UNKNOW stays in place until the public constructor or setTaskType sets a
     * type.
     */
    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_JUMP = 2;

    private String mEventId;
    private String mTraceId;
    private String mAccountName;
    private Map<String, String> mParams;
    /**
     * Only settable on jump events, and never written by toJson; the preparams key comes from
     * mCommitPierceParams.
     */
    private Map<String, String> mPierceParams; // 透传参数
    private boolean mIsInterceptPierce;
    private String mNetType;
    private TraceEvent mChildEvent;
    private TraceEvent mParentEvent;
    /**
     * -1 means unset; toJson then leaves out event_time and logs through TraceLog.
     */
    private long mTime = -1;
    private int mTaskType = TYPE_UNKNOW;
    /**
     * Written to JSON, and read back, only when DebugConfig.DEBUG is set.
     */
    private int mReportType = -1;
    private Map<String, String> mCommitPierceParams;

    TraceEvent() {
    }

    TraceEvent(String eventId) {
        this();
        mEventId = eventId;
    }

    public TraceEvent(String eventId, int type, Map<String, String> params) {
        this();
        this.mEventId = eventId;
        this.mParams = params;
        this.mTaskType = type;
    }

    /**
     * Sets the trace id but leaves the task type at TYPE_UNKNOW.
     */
    TraceEvent(String eventId, Map<String, String> params, String traceId) {
        this();
        mEventId = eventId;
        mParams = params;
        mTraceId = traceId;
    }

    private void setParentEvent(TraceEvent parentEvent) {
        this.mParentEvent = parentEvent;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public TraceEvent getChildEvent() {
        return mChildEvent;
    }

    @Override
    public String getData() {
        return toJson().toString();
    }

    public String getEventId() {
        return mEventId;
    }

    public int getEventType() {
        return mTaskType;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public TraceEvent getParentEvent() {
        return mParentEvent;
    }

    public Map<String, String> getPierceParams() {
        return mPierceParams;
    }

    public int getReportType() {
        return mReportType;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public int getType() {
        return 2;
    }

    public boolean isInterceptPierce() {
        return mIsInterceptPierce;
    }

    public void setAccountName(String mAccountName) {
        this.mAccountName = mAccountName;
    }

    /**
     * Also sets this event as the child's parent, so both links agree; a null child throws a
     * NullPointerException here.
     */
    public void setChildEvent(TraceEvent childEvent) {
        mChildEvent = childEvent;
        mChildEvent.setParentEvent(this);
    }

    /**
     * These are the params written under preparams, unlike the ones given to setPierceParams.
     */
    protected void setCommitPierceParams(Map<String, String> params) {
        mCommitPierceParams = params;
    }

    @Override
    public void setData(String data) {
        JSONObject obj;
        try {
            obj = new JSONObject(data);
            // A missing event_time yields -1, the unset marker, so a later toJson leaves the key
            // out.
            mTime = obj.optLong("event_time", -1);
            mNetType = JsonUtils.getString("nt", obj);
            mEventId = JsonUtils.getString("event_id", obj);
            mTraceId = JsonUtils.getString("trace_id", obj);
            mAccountName = JsonUtils.getString("userid", obj);
            if (DebugConfig.DEBUG) {
                mReportType = JsonUtils.getInt("report_type", obj);
            }

            // A new map is made only when the params object has keys; an empty object leaves any
            // earlier map in place.
            if (obj.has("params")) {
                JSONObject mParamsJSObj = obj.getJSONObject("params");
                JSONArray array = mParamsJSObj.names();
                int len = 0;
                if (array != null) {
                    len = array.length();
                }
                if (len > 0) {
                    mParams = new HashMap<String, String>();
                }

                for (int i = 0; i < len; i++) {
                    final String name = array.getString(i);
                    mParams.put(name, mParamsJSObj.getString(name));
                }
            }

            if (obj.has("preparams")) {
                JSONObject jsonParams = obj.getJSONObject("preparams");
                JSONArray array = jsonParams.names();
                int len = 0;
                if (array != null) {
                    len = array.length();
                }
                if (len > 0) {
                    mCommitPierceParams = new HashMap<String, String>();
                }

                for (int i = 0; i < len; i++) {
                    final String name = array.getString(i);
                    mCommitPierceParams.put(name, jsonParams.getString(name));
                }
            }
        } catch (JSONException e) {
            // Any parse error ends setData early: fields read before it keep their new values, and
            // the rest keep their old ones.
            e.printStackTrace();
        }
    }

    public void setInterceptPierce(boolean interceptPierce) {
        mIsInterceptPierce = interceptPierce;
    }

    public void setNetType(String netType) {
        mNetType = netType;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    /**
     * 设置透传参数, 仅能再跳转事件中使用.
     * 
     * @param params
     *            透传参数
     */
    public void setPierceParams(Map<String, String> params) {
        // A non-jump event only logs the call and leaves mPierceParams unchanged.
        if (mTaskType != TYPE_JUMP) {
            TraceLog.log("透传参数只能在跳转事件中使用");
            return;
        }
        mPierceParams = params;
    }

    public void setReportType(int reportType) {
        mReportType = reportType;
    }

    public void setTaskType(int eventType) {
        mTaskType = eventType;
    }

    @Override
    public void setTime(long time) {
        mTime = time;
    }

    void setTraceId(String traceId) {
        mTraceId = traceId;
    }

    /**
     * Text fields are written only when TextUtils.isEmpty is false, so null and empty values both
     * leave the key out.
     */
    public JSONObject toJson() {
        JSONObject js = new JSONObject();
        try {

            if (mTime != -1) { // 时间
                js.put("event_time", mTime);
            } else {
                TraceLog.log("获取时间异常");
            }

            if (!TextUtils.isEmpty(mNetType)) { // 网络类型
                js.put("nt", mNetType);
            }

            if (!TextUtils.isEmpty(mEventId)) { // ID
                js.put("event_id", mEventId);
            }

            if (!TextUtils.isEmpty(mTraceId)) { // Trace ID
                js.put("trace_id", mTraceId);
            }

            if (!TextUtils.isEmpty(mAccountName)) { // Account Name
                js.put("userid", mAccountName);
            }

            if (DebugConfig.DEBUG) {
                // ReportType只有调试模式才会上传
                js.put("report_type", mReportType);
                // Written as the string "1" or "0", not a JSON boolean; setData does not read this
                // key back.
                js.put("intercept_pierce", mIsInterceptPierce ? "1" : "0"); // 是否截断跳转参数
            }

            if (mParams != null) {
                Set<String> keys = mParams.keySet();
                JSONObject temp = new JSONObject();
                final int count = keys.size();
                // An empty map writes no params key, the same as a null map.
                if (count > 0) {
                    for (String key : keys) {
                        temp.put(key, mParams.get(key));
                    }
                    js.put("params", temp);
                }
            }
            if (mCommitPierceParams != null) {
                Set<String> keys = mCommitPierceParams.keySet();
                final int count = keys.size();
                // Same rule as params: the preparams key appears only when the committed map has
                // entries.
                if (count > 0) {
                    JSONObject temp = new JSONObject();
                    for (String key : keys) {
                        temp.put(key, mCommitPierceParams.get(key));
                    }
                    js.put("preparams", temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    @Override
    public String toString() {
        // Prints only the count of params, not their values.
        StringBuilder builder = new StringBuilder();
        builder.append("TraceEvent [mEventId=");
        builder.append(mEventId);
        builder.append(", mParams size is ");
        builder.append(mParams == null ? 0 : mParams.size());
        builder.append(", mTraceId=");
        builder.append(mTraceId);
        builder.append(", mTime=");
        builder.append(mTime);
        builder.append("]");
        return builder.toString();
    }
}
