/*
 * Receives a connection attempt's status, HTTP code and response body.
 */
package com.vivo.push.config.connect;

interface ConnectCallback {
    void onResult(int connStatus, int httpCode, String data);
}
