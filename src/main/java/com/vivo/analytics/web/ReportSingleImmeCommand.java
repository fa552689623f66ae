/*
 * Builds a SingleEvent from the JSON payload and reports it through the immediate single-event
 * path on the main thread. The parse logic matches ReportSingleDelayCommand line for line; only
 * the report call in doExcute differs.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.util.JsonUtils;
import com.vivo.analytics.util.LogUtil;
import com.vivo.analytics.single.SingleEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 描述: 上报即时单点事件
 *
 * 参数格式如下：
 * {
 *        event_id:
 *        start_time：
 *        duration：
 *        params：|
 *                |--- {
 *                         param_1 :
 *                         param_2 :
 *                     }
 * }
 *
 * </pre>
 */

public class ReportSingleImmeCommand extends BaseReportCommand {
    private static final String TAG = "ReportSingleImmeCommand";
    private SingleEvent singleEvent;

    private ReportSingleImmeCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
        LogUtil.d(TAG, "ReportSingleImmeCommand() enter");
    }

    @Override
    public void doExcute() {
        // Stays null if parse got an empty string, because doParser is skipped in that case.
        if (singleEvent == null) {
            LogUtil.e(TAG, "doExcute(),mSingleData is null .....");
            return;
        }

        VivoDataReport.getInstance(mContext).onSingleImmediateEvent(singleEvent);
    }

    @Override
    public void doParser(JSONObject json) {
        if (json != null) {
            String eventId = JsonUtils.getString("event_id", json);
            String startTime = JsonUtils.getString("start_time", json);
            String duration = JsonUtils.getString("duration", json);
            Map<String, String> params = new HashMap<>();
            JSONObject paramsJson = JsonUtils.getJSONObject("params", json);
            Iterator<String> iterator = null;
            if (paramsJson != null) {
                iterator = paramsJson.keys();
            }
            // A payload without a usable "params" object still produces an event, carrying an
            // empty parameter map.
            if(iterator == null){
                singleEvent = new SingleEvent(eventId, startTime, duration, params);
                return;
            }
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A failing key is printed and dropped rather than aborting the loop, so the event
                // keeps every readable entry.
                try {
                    params.put(key, paramsJson.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            singleEvent = new SingleEvent(eventId, startTime, duration, params);
        }
    }
}
