package com.vivo.analytics.net;

import org.json.JSONObject;

/**
 * Result of one HttpUploader.upload, called on the uploader's thread.
 */
public interface ResponseListener {
    void onSuccess(JSONObject response);

    void onFailure(UploadError error);
}
