/*
 * Handles the response to a batch upload of cached events. On success the sent records go to
 * EventUploader for deletion; on failure EventUploader is asked to run another cached-events
 * report.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.net.ResponseListener;
import com.vivo.analytics.net.UploadError;
import com.vivo.analytics.report.EventUploader;
import com.vivo.analytics.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

final class DbUploadCallback implements ResponseListener {
    final SingleManager manager;
    /**
     * All rows queried for the upload, including rows left out of the payload as blacklisted or
     * unparsable.
     */
    final ArrayList records;

    DbUploadCallback(SingleManager manager, ArrayList records) {
        this.manager = manager;
        this.records = records;
    }

    @Override
    public final void onFailure(UploadError error) {
        LogUtil.d("SingleManager", "upload fail");
        EventUploader.getInstance().reportCachedEvents();
    }

    @Override
    public final void onSuccess(JSONObject reponse) {
        LogUtil.d("SingleManager", "response success");

        EventUploader.getInstance().deleteEvents(records);
    }
}
