/*
 * Handles the response to one immediate event upload: success is only logged, while failure hands
 * the same event to EventUploader.addEvent, the call that reportSingleEvent makes for
 * non-immediate event types.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.net.ResponseListener;
import com.vivo.analytics.net.UploadError;
import com.vivo.analytics.report.EventUploader;
import com.vivo.analytics.util.LogUtil;

import org.json.JSONObject;

final class SingleEventCallback implements ResponseListener {
    final SingleManager manager;
    final SingleEvent event;
    /**
     * Kept only so that the failure log names the endpoint that was tried.
     */
    final String url;

    SingleEventCallback(SingleManager manager, SingleEvent event, String url) {
        this.manager = manager;
        this.event = event;
        this.url = url;
    }

    @Override
    public final void onFailure(UploadError error) {
        EventUploader.getInstance().addEvent(event);

        LogUtil.d("SingleManager", "response " + url + " fail " + event.getEventId());
    }

    @Override
    public final void onSuccess(JSONObject reponse) {
        LogUtil.d("SingleManager", "response success");
    }
}
