/*
 * Groups trace events under a session whose id is its creation time, and builds its JSON. getData
 * writes only the common object, which holds the device params plus session_id, and setData reads
 * that object back. toJsonString also adds the events' JSON under session when there are any.
 * setEvents stores the list and passes it to TraceRecord.setChildTrace.
 */
package com.vivo.analytics.trace;

import android.content.Context;

import com.vivo.analytics.net.CommonParamsProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TraceSession extends TraceRecord {
    private List<TraceEvent> events;
    /**
     * Filled by the public constructor. setData adds to it, so matching keys are overwritten and
     * other entries stay.
     */
    private Map<String, String> commonParams = new HashMap<>();

    TraceSession() {
        // Every session starts with parent id -1.
        setParentId(-1);
    }

    public TraceSession(Context context) {
        this();
        // mTime doubles as session_id: a session created at epoch ms 12345 writes
        // "session_id":12345.
        mTime = System.currentTimeMillis();
        CommonParamsProvider.fillCommonParams(context, commonParams);
    }

    private void setCommonParams(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }

    private JSONObject buildSessionJson() {
        JSONObject obj = buildCommonJson();
        final JSONArray info;
        // Null events write no session key; an empty list gives an empty array, which is skipped
        // too.
        if (events != null) {
            info = new JSONArray();
            for (TraceEvent event : events) {

                info.put(event.toJson());
            }
        } else {
            info = null;
        }
        try {
            if(info != null && info.length() > 0)
                obj.put("session", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    private JSONObject buildCommonJson() {
        JSONObject obj = new JSONObject();
        JSONObject obj2 = new JSONObject();
        for(String key : commonParams.keySet()) {
            // A failing put skips only that key; the loop goes on with the rest.
            try {
                obj2.put(key, commonParams.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // Put after the params, so it replaces any session_id key among them.
            obj2.put("session_id", mTime);
            obj.put("common", obj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public final Map<String, String> getCommonParams() {
        return commonParams;
    }

    public final void setEvents(List<TraceEvent> events) {
        this.events = events;
        setChildTrace(events);
    }

    public final List<TraceEvent> getEvents() {
        return events;
    }

    public final String toJsonString() {
        return buildSessionJson().toString();
    }

    @Override
    public final String getData() {
        // Unlike toJsonString, returns only the common object, without the session array.
        return buildCommonJson().toString();
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void setData(String contentString) {
        try {
            JSONObject obj = new JSONObject(contentString);

            if (obj.has("common")) {
                JSONObject commonObj = obj.getJSONObject("common");
                JSONArray array = commonObj.names();
                int len = 0;
                if (array != null) {
                    len = array.length();
                }
                for (int i = 0; i < len; i++) {
                    final String name = array.getString(i);
                    // session_id is read back into mTime as a long, so getData rebuilds the same
                    // common object; every other key is stored as a string.
                    if (name.equals("session_id")) {
                        mTime = commonObj.getLong(name);
                    } else {
                        commonParams.put(name, commonObj.getString(name));
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setTime(long time) {
        mTime = time;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Session{");
        builder.append("mParams size =");
        builder.append(commonParams == null ? 0 : commonParams.size());
        builder.append(", mEvents size =");
        builder.append(events == null ? 0 : events.size());
        builder.append('}');
        return builder.toString();
    }

}
