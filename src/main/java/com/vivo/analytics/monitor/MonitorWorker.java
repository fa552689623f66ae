/*
 * Runs the manager's storage and upload work from handleMessage and owns the ReportScheduler that
 * decides when uploads happen. A saved realtime event requests an immediate report. A saved batch
 * event requests one only once the stored count reaches upSize; otherwise it schedules a delayed
 * report. Scheduler callbacks come back through onReport and manager.cancelRequest, so every
 * upload starts from handleMessage. The isOnRequest flag keeps a single upload in flight.
 */
package com.vivo.analytics.monitor;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import com.vivo.analytics.core.BaseWorker;
import com.vivo.analytics.core.ReportScheduler;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.util.LogUtil;

import java.util.ArrayList;

public final class MonitorWorker extends BaseWorker implements ReportScheduler.ReportListener {
	public static final int MSG_INIT = 101;
	public static final int MSG_CANCEL_REQUEST = 104;
	public static final int MSG_ADD_REALTIME = 102;
	public static final int MSG_ADD_BATCH = 103;
	public static final int MSG_DELETE_EVENTS = 105;

	public final static int MSG_REQUEST_FINISHED = 106;

	private static final String TAG = "MonitorWorker";
	private MonitorManager manager;
	/**
	 * Set when an upload starts; cleared by MSG_DELETE_EVENTS or MSG_REQUEST_FINISHED. While it is
	 * set, further MSG_CANCEL_REQUEST messages are ignored.
	 */
	private boolean isOnRequest = false;
	@SuppressWarnings("WeakerAccess")
	private ReportScheduler uploader;

	public final void init(Context context, MonitorManager manager) {
		super.init(context);
		this.manager = manager;
		uploader = new ReportScheduler();
		uploader.setReportListener(this);

		// mContext is set by BaseWorker.init, so super.init must run first; an Application context
		// is passed to the scheduler's start overload that takes one.
		if (mContext instanceof Application) {
			uploader.start((Application) mContext, this.manager.getReportDelay());
		} else {
			uploader.start(this.manager.getReportDelay());
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		LogUtil.d(TAG, "msg: " + msg.what + " threadId:" + Thread.currentThread().getId());
		switch (msg.what) {
			case MSG_INIT:
				manager.trimStorage();
				break;
			case MSG_ADD_REALTIME:
				SingleEvent event = (SingleEvent) msg.obj;
				if (manager.saveEvent(event)) {
					uploader.reportNow();
				}
				break;

			case MSG_ADD_BATCH:
				SingleEvent singleEvent = (SingleEvent) msg.obj;
				if (manager.saveEvent(singleEvent)) {
					if (manager.isUploadReady()) {
						uploader.reportNow();
					}else{
						uploader.scheduleReport();
					}
				}
				break;

			case MSG_CANCEL_REQUEST:
				if (!isOnRequest) {
					isOnRequest = true;
					manager.reportFromDb();
					//monitor统计数据上报服务
				} else {
					LogUtil.e(TAG, "cancel request because isOnRequest is true!!! ");
				}
				break;
			// After a successful upload, the rows are deleted and another report is requested,
			// which drains the store in batches. With 120 rows and upSize 50, the batches are 50,
			// 50 and 20; the next query then finds nothing and ends the cycle.
			case MSG_DELETE_EVENTS:{
				isOnRequest = false;
				ArrayList events = (ArrayList) msg.obj;
				if(events != null && events.size() > 0 ){
					manager.persistEvents(events);
					uploader.reportNow();
				}else{
					LogUtil.e(TAG, "has no single event to delete...");
				}
				break;
			}
			case MSG_REQUEST_FINISHED:
				isOnRequest = false;
				break;
			default:
				break;
		}
	}

	final void stop() {
		uploader.stop();
	}

	@Override
	public final void onReport(int reportType) {
		LogUtil.d(TAG, "monitor onReport : " + reportType);
		// Report types 1 through 5 all start an upload; any other type is ignored.
		switch (reportType) {
			case 1:
            case 2:
            case 3:
            case 4:
            case 5:
				manager.cancelRequest();
				break;
			default:
				break;
		}
	}

	final void clearQueue() {
		uploader.reset();
	}
}
