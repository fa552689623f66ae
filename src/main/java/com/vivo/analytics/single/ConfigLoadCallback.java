/*
 * Receives the result of the request sent by SingleManager.requestConfig: a failure is only
 * logged, while a success stamps the current time as the last update and saves the response
 * through ConfigCache.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.net.ResponseListener;
import com.vivo.analytics.net.UploadError;
import com.vivo.analytics.util.ConfigCache;
import com.vivo.analytics.util.LogUtil;

import org.json.JSONObject;

final class ConfigLoadCallback implements ResponseListener {
    final SingleManager manager;

    ConfigLoadCallback(SingleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(UploadError error) {
        LogUtil.d("SingleManager", "onDataLoadFailed() " + error.toString());
    }

    @Override
    public final void onSuccess(JSONObject reponse) {
        LogUtil.d("SingleManager", "onDataLoadSucceeded");

        // Stored in epoch milliseconds, the unit that requestConfig compares with its one-day
        // window.
        ConfigCache.getInstance(manager.context).setLastUpdateTime(System.currentTimeMillis());
        ConfigCache.getInstance(manager.context).saveConfig(reponse);
    }
}
