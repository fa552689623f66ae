/*
 * Receives the outcome of uploading one batch. On success it sends that batch's records to the
 * worker for deletion. On failure it only clears the in-flight flag, so the rows stay stored for a
 * later attempt.
 */
package com.vivo.analytics.monitor;

import android.os.Message;

import com.vivo.analytics.net.ResponseListener;
import com.vivo.analytics.net.UploadError;
import com.vivo.analytics.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

final class UploadCallback implements ResponseListener {
	final MonitorManager manager;
	/**
	 * Records read for this batch, which are deleted only after success.
	 */
	final ArrayList events;

	UploadCallback(MonitorManager manager, ArrayList events) {
		this.manager = manager;
		this.events = events;
	}

	@Override
	public final void onSuccess(JSONObject response) {
		LogUtil.d("MonitorManager", "response success");
		Message msg = Message.obtain();
		msg.what = MonitorWorker.MSG_DELETE_EVENTS;
		msg.obj = events;
		manager.worker.sendMessage(msg);
	}

	@Override
	public final void onFailure(UploadError error) {
		LogUtil.d("MonitorManager", "upload fail");
		manager.notifyRequestFinished();
	}
}
