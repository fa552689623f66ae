/*
 * Sends analytics events to a server either one at a time or in batches read from local storage,
 * and requests the server config unless the last update was within a day. reportSingleEvent checks
 * DebugConfig for a report ban and for blacklisted ids. It then either posts the event at once as
 * a one-item tasks array with common params, or routes it to EventUploader. addEvent stores the
 * same event JSON in EventStorage, and reportCachedEvents later reads those rows, filters them and
 * posts them in one batch. A single shared instance holds the common device params and the user id
 * stamped onto each event.
 */
package com.vivo.analytics.single;

import android.content.Context;

import com.vivo.analytics.net.CommonParamsProvider;
import com.vivo.analytics.net.HttpUploader;
import com.vivo.analytics.report.EventUploader;
import com.vivo.analytics.storage.EventStorage;
import com.vivo.analytics.util.ConfigCache;
import com.vivo.analytics.util.DebugConfig;
import com.vivo.analytics.util.LogUtil;
import com.vivo.analytics.util.NetworkUtils;
import com.vivo.analytics.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SingleManager {

    private static final String TAG = "SingleManager";

    /**
     * Filled once in the constructor; sent as the common object of every event upload and as the
     * body of the config request.
     */
    private final HashMap<String, String> commonParams = new HashMap<>();

    /**
     * Guards lazy creation of the singleton in getInstance.
     */
    private static final Object lock = new Object();
    private static SingleManager instance;
    private final DebugConfig settings;
    private String userId;
    /**
     * Package-visible so that the callbacks can reach ConfigCache through it.
     */
    final Context context;
    /**
     * 86,400,000 ms. requestConfig treats an absolute gap up to this size as fresh.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private SingleManager(Context context) {
        this.context = context;
        this.settings = DebugConfig.getInstance(this.context);

        CommonParamsProvider.fillCommonParams(context, commonParams);
    }

    /**
     * 获取SingleManager单例
     */
    public static SingleManager getInstance(Context context) {
        // Only the first caller's context is kept; once the instance exists, later arguments are
        // ignored.
        synchronized (lock) {
            if (instance == null) {
                instance = new SingleManager(context);
            }
            return instance;
        }
    }

    /**
     * Returns null for a null map or when a put throws. Putting null into a JSONObject removes the
     * key, so the caller's output then lacks common or params.
     */
    private static JSONObject toJsonObject(Map<String, String> map) {
        if (map == null) {
            return null;
        }

        JSONObject js = new JSONObject();
        try {
            Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();

            Map.Entry<String, String> entry;
            while (entries.hasNext()) {
                entry = entries.next();
                js.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return js;
    }

    /**
     * event_time is the moment this JSON is built, not the event's start_time. userid is whatever
     * setUserId last set; if that is still null, the key is dropped. On a JSONException the fields
     * put so far are kept and the partial object is returned.
     */
    private JSONObject buildEventJson(SingleEvent event) {
        JSONObject eventObject = new JSONObject();

        try {
            eventObject.put("userid", userId);
            eventObject.put("nt", NetworkUtils.getNetworkType(context));
            eventObject.put("event_time", String.valueOf(System.currentTimeMillis()));
            eventObject.put("duration", event.getDuration());
            eventObject.put("start_time", event.getStartTime());
            eventObject.put("event_id", event.getEventId());
            if(event.getParams() != null){
                final JSONObject paramsObject = toJsonObject(event.getParams());
                LogUtil.d(TAG, "paramsObject is not null");

                eventObject.put("params", paramsObject);
            }

            if(DebugConfig.DEBUG){
                eventObject.put("report_type", event.getReportType());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return eventObject;
    }

    /**
     * Returns the live map, so any change a caller makes reaches every later upload.
     */
    public final HashMap<String, String> getCommonParams() {
        return commonParams;
    }

    /**
     * 上报即时日志到服务器
     */
    public final void reportSingleEvent(SingleEvent event) {
        if (event == null) {
            LogUtil.e(TAG, "SingleEvent is null....");
            return;
        }

        // A ban drops the event outright, with no caching.
        if (settings.isReportForbidden()) {
            LogUtil.d(TAG, "report data is forbid");
            return;
        }

        // black event id, unsupport immediate report
        if (settings.isBlackEvent(event.getEventId())) {
            LogUtil.e(TAG, "eventID is black eventID......");
            return;
        }

        int eventType = settings.getEventType(event.getEventId(), 0);

        LogUtil.d(TAG, "reportSingleImmeData eventID : " + event.getEventId() + " eventType: " + eventType);

        // Example: type 0 posts {"tasks":[event],"common":{...}} right away; type 1 hands the
        // event to EventUploader with no request.
        if(eventType == 0){
            String url = settings.getImmediateReportUrl();
            JSONObject data = new JSONObject();
            final JSONArray tasks = new JSONArray();
            tasks.put(buildEventJson(event));

            try {
                data.put("tasks", tasks);

                final JSONObject common = toJsonObject(commonParams);

                data.put("common", common);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the upload fails, SingleEventCallback requeues the event through
            // EventUploader.addEvent.
            HttpUploader.upload(context, url, data.toString(), new SingleEventCallback(this, event, url), 3);
        } else {
            EventUploader.getInstance().addEvent(event);
        }

    }

    /**
     * 上报即时操作事件需要userId
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 删除本地数据库存储成功的数据
     */
    public final void deleteRecords(ArrayList<CacheRecord> recordList) {

        // The list must be non-empty, because an empty list throws at get(0). One record is
        // deleted by its id; several are deleted by the time range between the first and last
        // entries, so the list is expected in time order.
        if (1 == recordList.size()) {
            EventStorage.getInstance(context).deleteRecord(recordList.get(0).getId());
        } else {
            // Times must be decimal long strings; for example, a first time of "1000" and a last
            // time of "5000" pass the range 1000 to 5000 to EventStorage.
            long firstDate = Long.parseLong(recordList.get(0).getTime());
            long lastDate = Long.parseLong(recordList.get(recordList.size()-1).getTime());
            EventStorage.getInstance(context).deleteRecords(firstDate, lastDate);
        }

    }

    public final void clearAllRecords() {
        EventStorage.getInstance(context).clearAll();
    }

    /**
     * 单条添加非即时事件
     */
    public final void addEvent(SingleEvent event) {
        // Stores the event JSON as a string row without checking the report ban or the blacklist;
        // both are applied when reportCachedEvents reads the row back.
        EventStorage eventStorage = EventStorage.getInstance(context);

        final JSONObject eventObject = buildEventJson(event);

        LogUtil.d(TAG ,"addEvent() enter , event:" + event.getEventId());
        eventStorage.insertRecord(eventObject.toString());
    }

    /**
     * 请求服务器配置信息,存储本机
     */
    public final void requestConfig() {
        ConfigCache.getInstance(context).clear();

        Long lastTime = ConfigCache.getInstance(context).getLastUpdateTime();
        LogUtil.d(TAG, "lastTIme: " + TimeUtils.toDate(lastTime));
        LogUtil.d(TAG, "curtime: " + TimeUtils.toDate(System.currentTimeMillis()));

        // Example: last update at 10:00 yesterday, now 09:00, a gap of 23 h, so no request; at
        // 10:01 the gap exceeds a day and the request goes out. Math.abs also skips stored times
        // up to a day ahead of now.
        if (Math.abs(System.currentTimeMillis() - lastTime) <= ONE_DAY_MILLIS) {// 小于一天
            LogUtil.d(TAG, "get config info less than one day !!!!");
            return;
        }

        String url = settings.getConfigUrl();

        // commonParams is the request body; ConfigLoadCallback saves the response and stamps the
        // time.
        HttpUploader.upload(context, url, commonParams, new ConfigLoadCallback(this), 3);
    }

    /**
     * 上传本地数据库缓存的数据到服务器
     */
    public final void reportCachedEvents() {
        LogUtil.d(TAG ,"reportSingleDataFromDB() enter -- ");
        // When reporting is banned, the stored rows are cleared instead of uploaded.
        if (settings.isReportForbidden()) {
            EventStorage.getInstance(context).clearRecords();
            return;
        }

        String url = settings.getCachedReportUrl();
        EventStorage eventStorage = EventStorage.getInstance(context);
        ArrayList<CacheRecord> mInfoList = eventStorage.queryRecords();

        if (mInfoList != null && mInfoList.size() > 0) {

            LogUtil.d(TAG ,"mInfoList size: " + mInfoList.size());

            String taskString = "";
            final JSONArray info = new JSONArray();
            // Each row is parsed. A blacklisted id is deleted from storage and left out of the
            // payload. A row that fails to parse, or has no event_id (getString throws), is also
            // deleted.
            for (int i = 0; i< mInfoList.size(); i++) {
                final CacheRecord record = mInfoList.get(i);
                taskString = record.getContent();

                LogUtil.d(TAG, "i: " + i + " taskString: " + taskString);

                try {
                    final JSONObject jsonObject = new JSONObject(taskString);
                    final String eventID = jsonObject.getString("event_id");

                    if (settings.isBlackEvent(eventID)) {
                        LogUtil.e(TAG, "eventID: " + eventID + " is black eventID.....");

                        // delete it from db
                        eventStorage.deleteRecord(record.getId());

                    } else {
                        info.put(jsonObject);
                    }

                } catch (JSONException e) {
                    // json parse error
                    LogUtil.e(TAG ,"eventID: " + taskString, e);
                    eventStorage.deleteRecord(record.getId());
                    EventUploader.getInstance().reportCachedEvents();
                    e.printStackTrace();
                }
            }

            LogUtil.d(TAG, "info: " + info);

            // If building data throws, the partly filled object is still posted below.
            JSONObject data = new JSONObject();
            try {
                data.put("tasks", info);
                final JSONObject common = toJsonObject(commonParams);

                LogUtil.d(TAG, "common: " + common);
                data.put("common", common);

            } catch (JSONException e) {
                LogUtil.e(TAG ,"put json error", e);
                EventUploader.getInstance().reportCachedEvents();
                e.printStackTrace();
            }

            LogUtil.d(TAG, "data: " + data.toString());

            // The whole queried list, not only the rows in info, goes to DbUploadCallback.
            HttpUploader.upload(context, url, data.toString(), new DbUploadCallback(this, mInfoList), 3);

        } else {
            LogUtil.d(TAG ,"reportSingleDataFromDB(), mInfoList is null.... ");
            EventUploader.getInstance().reportCachedEvents();
        }
    }
}
