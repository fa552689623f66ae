/*
 * Parses event_id, event_type, "params", "preparams" and isIntercept into a TraceEvent, which
 * doExcute passes to the delayed trace report on the main thread. traceEvent is protected so that
 * ReportImmediateTraceCommand can reuse this parsing and change only the report call.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.util.JsonUtils;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTraceCommand extends BaseReportCommand {

    protected TraceEvent traceEvent;

    public ReportTraceCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    public void doExcute() {
        VivoDataReport.getInstance(mContext).onTraceDelayEvent(traceEvent);
    }

    @Override
    public void doParser(JSONObject json) {
        // json is non-null here because the base class calls doParser only after building an
        // object from a non-empty string.
        String eventId = JsonUtils.getString("event_id", json);
        int eventType = JsonUtils.getInt("event_type", json);
        Map<String, String> params = parseParams(json, "params");
        Map<String, String> preParams = parseParams(json, "preparams");
        traceEvent = new TraceEvent(eventId, eventType, params);
        // Pierce params are set only when "preparams" exists and has at least one entry; a missing
        // node makes parseParams return null.
        if (null != preParams && 0 < preParams.size()) {
            traceEvent.setPierceParams(preParams);
        }
        boolean isIntercept = JsonUtils.getBoolean("isIntercept", json);
        traceEvent.setInterceptPierce(isIntercept);
    }

    /**
     * Returns null when the node is absent, otherwise a new map of each key to its string value.
     * For example, {"params":{"a":"x"}} gives {a=x}. A key whose getString throws is printed and
     * left out.
     */
    private static Map<String, String> parseParams(JSONObject json, String node) {
        JSONObject params = JsonUtils.getJSONObject(node, json);
        if (params == null) {
            return null;
        }
        Iterator<String> iterator = params.keys();
        if (iterator == null) {
            return null;
        }
        Map<String, String> data = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                data.put(key, params.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
