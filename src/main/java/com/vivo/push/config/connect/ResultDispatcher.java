/*
 * Turns the task's status, HTTP code and body into one listener call. It first aborts the task,
 * then parses the body only for status 300 with non-empty data and no cancellation, and passes
 * null otherwise.
 */
package com.vivo.push.config.connect;

import android.text.TextUtils;

import com.vivo.push.util.Logger;

final class ResultDispatcher implements ConnectCallback {
    final NetConnectTask owner;

    ResultDispatcher(NetConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int connStatus, int httpCode, String data) {
        owner.abort();
        Logger.info("NetConnectTask",
                "response, data success ,length = " + (data == null ? "0" : data.length())
                + " connStatus " + connStatus + " httpCode " + httpCode);
        Object obj = null;
        if (!owner.isCancelled() && owner.parser != null && connStatus == 300 && !TextUtils.isEmpty(data)) {
            obj = owner.parser.parse(data);
        }
        if (owner.listener != null) {
            owner.listener.onResult(obj);
        }
    }
}
