/*
 * Hands monitor events from callers to MonitorWorker as Messages; the worker's handler then calls
 * back into saveEvent, trimStorage, reportFromDb and persistEvents. In an upload cycle, the
 * scheduler's onReport calls cancelRequest. The resulting MSG_CANCEL_REQUEST runs reportFromDb,
 * which reads up to upSize stored rows and posts a {"tasks", "common"} body through HttpUploader
 * with an UploadCallback. On success the callback sends MSG_DELETE_EVENTS to remove the uploaded
 * rows; on failure it calls notifyRequestFinished, which clears the worker's in-flight flag. Each
 * path out of reportFromDb either calls notifyRequestFinished or hands off to UploadCallback. A
 * path that did neither would leave that flag set and block later uploads.
 */
package com.vivo.analytics.monitor;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.vivo.analytics.net.CommonParamsProvider;
import com.vivo.analytics.net.HttpUploader;
import com.vivo.analytics.single.CacheRecord;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.storage.MonitorDbAdapter;
import com.vivo.analytics.util.DebugConfig;
import com.vivo.analytics.util.LogUtil;
import com.vivo.analytics.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonitorManager {
	private static final String TAG = "MonitorManager";
	private final MonitorConfig config;
	/**
	 * Package-private so UploadCallback can post MSG_DELETE_EVENTS to this same worker.
	 */
	final MonitorWorker worker;

	// 本地缓存起来公共参数
	private final HashMap<String, String> commonParams = new HashMap<>();

	private String userId;

	private final Context context;
	private MonitorDbAdapter storage;

	public MonitorManager(Context context) {
		this.context = context;
		config = new MonitorConfig(context);
		storage = new MonitorDbAdapter(context);
		CommonParamsProvider.fillCommonParams(context, commonParams);

		// Created only after config exists, because init reads getReportDelay to start the
		// scheduler.
		worker = new MonitorWorker();
		worker.init(context, this);
		// The first queued message trims rows beyond maxSize or older than the expiry left over
		// from earlier runs.
		requestInit();
	}

	/**
	 * Copies each entry into a JSONObject. It returns null for a null map, and also when put
	 * throws; Android's org.json throws for a null key, so one such key nulls the whole result.
	 */
	private static JSONObject toJson(Map<String, String> map) {
		if (map == null) return null;
		JSONObject object = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				object.put(entry.getKey(), entry.getValue());
			}
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void requestInit() {
		Message msg = Message.obtain();
		msg.what = MonitorWorker.MSG_INIT;
		worker.sendMessage(msg);
	}

	private void requestDelete(ArrayList<CacheRecord> events) {
		Message msg = Message.obtain();
		msg.what = MonitorWorker.MSG_DELETE_EVENTS;
		msg.obj = events;
		worker.sendMessage(msg);
	}

	/**
	 * Builds the stored row for one event. The user id, network type, operator name and event_time
	 * are captured at save time, not when the event started. If put throws, the fields added so
	 * far are still returned. report_type is included only in debug builds.
	 */
	private JSONObject buildEventJson(SingleEvent event) {
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userId);
			object.put("nt", NetworkUtils.getNetworkType(context));
			TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			object.put("non", telephonyMgr != null ? telephonyMgr.getNetworkOperatorName() : null);
			object.put("event_time", String.valueOf(System.currentTimeMillis()));
			object.put("duration", event.getDuration());
			object.put("start_time", event.getStartTime());
			object.put("event_id", event.getEventId());
			final Map<String, String> map = event.getParams();
			if (map != null) {
				JSONObject paramsObject = toJson(map);
				LogUtil.d(TAG, "paramsObject is not null");
				object.put("params", paramsObject);
			}
			if (DebugConfig.DEBUG) {
				object.put("report_type", event.getReportType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * The config may reclassify an event: postType 0 is passed as the fallback, and any result
	 * other than 0 sends it down the batch path instead of the realtime one.
	 */
	public final void postRealtimeEvent(SingleEvent event) {
		Message msg;
		if (config.getEventType(event.getEventId(), 0) == 0){
			msg = Message.obtain();
			msg.what = MonitorWorker.MSG_ADD_REALTIME;
		} else {
			msg = Message.obtain();
			msg.what = MonitorWorker.MSG_ADD_BATCH;
		}

		msg.obj = event;
		worker.sendMessage(msg);
	}

	/**
	 * Same routing as postRealtimeEvent with fallback 1, so an event the config maps to type 0 is
	 * still sent realtime.
	 */
	public final void postBatchEvent(SingleEvent event) {
		Message msg;
		if (config.getEventType(event.getEventId(), 1) == 0){
			msg = Message.obtain();
			msg.what = MonitorWorker.MSG_ADD_REALTIME;
		} else {
			msg = Message.obtain();
			msg.what = MonitorWorker.MSG_ADD_BATCH;
		}

		msg.obj = event;
		worker.sendMessage(msg);
	}

	public final void notifyRequestFinished() {
		Message msg = Message.obtain();
		msg.what = MonitorWorker.MSG_REQUEST_FINISHED;
		worker.sendMessage(msg);
	}

	public final void cancelRequest() {
		Message msg = Message.obtain();
		msg.what = MonitorWorker.MSG_CANCEL_REQUEST;
		worker.sendMessage(msg);
	}

	/**
	 * With the default upSize of 50, saving the 50th stored row makes this true and triggers an
	 * immediate report instead of a delayed one.
	 */
	final boolean isUploadReady() {
		return storage.getMonitorCount() >= config.getUpSize();
	}

	public final void release() {
		worker.stop();
	}

	public final long getReportDelay() {
		return config.getDelayReportTime();
	}

	/**
	 * Runs after every successful save and at init, so the store is cut back to maxSize rows and
	 * the expiry window each time it grows.
	 */
	public final void trimStorage() {
		storage.trimMonitorData(config.getMaxSize(), config.getDataExpiration());
	}

	public final void clearQueue() {
		worker.clearQueue();
	}

	private HashMap<String, String> getCommonParams() {
		return commonParams;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Deletes the rows whose upload succeeded; a single record uses deleteById, and larger lists
	 * use deleteTasks. The worker only calls this with a non-empty list.
	 */
	public final void persistEvents(ArrayList<CacheRecord> events) {
		if (events.size() == 1) {
			storage.deleteById(events.get(0).getId());
		} else {
			storage.deleteTasks(events);
		}
	}

	/**
	 * Returns false, storing nothing, for a null event, when reporting is forbidden, or for a
	 * blacklisted id. The worker schedules an upload only on true.
	 */
	public final boolean saveEvent(SingleEvent event) {
		if (event == null) {
			LogUtil.e(TAG, "SingleEvent is null....");
			return false;
		}
		if (config.isForbid()) {
			LogUtil.d(TAG, "report data is forbid");
			return false;
		}
		if (config.isBlackEventId(event.getEventId())) {
			LogUtil.e(TAG, "eventID is black eventID......");
			return false;
		}
		// JSON obj
		JSONObject object = buildEventJson(event);

		LogUtil.d(TAG, "addEvent() enter , event:" + event.getEventId());
		storage.addReportTask(object.toString());
		trimStorage();
		return true;
	}

    /**
     * Runs on the worker thread once MSG_CANCEL_REQUEST has set the worker's isOnRequest flag.
     */
    protected final void reportFromDb() {
        LogUtil.d(TAG, "reportMonitorDataFromDB() enter -- ");
        if (config.isForbid()) {
            // Reporting is switched off, so pending rows are dropped rather than kept for a later
            // upload.
            storage.clearAll();
            notifyRequestFinished();
            return;
        }
        String url = config.getMonitorUrl();
        JSONArray taskArray = new JSONArray();
        //read data
		long querySize = config.getUpSize();
        ArrayList<CacheRecord> cacheRecords = storage.querySingleTasks(querySize);
        if (cacheRecords != null && cacheRecords.size() > 0) {
			LogUtil.d(TAG, "mInfoList size: " + cacheRecords.size());
            for (int i = 0; i < cacheRecords.size(); i++) {
                CacheRecord cacheRecord = cacheRecords.get(i);
                final String recordContent = cacheRecord.getContent();
                LogUtil.d(TAG, "i: " + i + " taskString: " +recordContent );

                JSONObject objectInfo = null;
                try {
                    objectInfo = new JSONObject(recordContent);
                    String eventID = objectInfo.getString("event_id");
                    // Rows that became blacklisted after they were saved, and rows that fail to
                    // parse, are deleted at once and left out of the payload. For example, of 50
                    // rows with 2 blacklisted, 48 are sent.
                    if (config.isBlackEventId(eventID)) {
						LogUtil.e(TAG, "eventID: " + eventID + " is black eventID.....");
                        storage.deleteById(cacheRecord.getId());
                    }else{
                        taskArray.put(objectInfo);
                    }
                } catch (JSONException e) {
					LogUtil.e(TAG, "eventID: " + recordContent, e);
					storage.deleteById(cacheRecord.getId());
					e.printStackTrace();
                }
            }
            // Every row read was dropped, so there is nothing to send and the in-flight flag is
            // cleared.
            if(taskArray.length() <=0){
				LogUtil.d(TAG, "reportMonitorDataFromDB(), mInfoList is null.... ");
                notifyRequestFinished();
                return;
            }
            LogUtil.d(TAG, "info: " + taskArray);
            // common info
            JSONObject common = null;
            JSONObject params = new JSONObject();
            try {
                params.put("tasks", taskArray);
				common = toJson(getCommonParams());
				LogUtil.d(TAG, "common: " + common);
                params.put("common", common);
            } catch (JSONException e) {
                LogUtil.e(TAG, "put json error", e);
                notifyRequestFinished();
                e.printStackTrace();
            }
			LogUtil.d(TAG, "data: " + params.toString());
            // The whole cacheRecords list, including rows deleted above, goes to UploadCallback,
            // which on success asks the worker to delete all of them.
            HttpUploader.upload(context,url, params.toString(), new UploadCallback(this, cacheRecords), 1);
            // 上传 monitor 数据
        }else{
			LogUtil.d(TAG, "reportMonitorDataFromDB(), mInfoList is null.... ");
            notifyRequestFinished();
            return;
        }
    }
}
