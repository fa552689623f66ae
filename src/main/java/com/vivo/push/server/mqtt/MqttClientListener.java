/*
 * Passes the MQTT client's debug and error trace lines to Logger at the matching level, under the
 * tag the client supplies.
 */
package com.vivo.push.server.mqtt;

import com.vivo.push.core.android.service.MqttTraceHandler;
import com.vivo.push.util.Logger;

/** Logs the MQTT client's trace. */
final class MqttClientListener implements MqttTraceHandler {
    @Override
    public void traceDebug(String tag, String message) {
        Logger.d(tag, message);
    }

    @Override
    public void traceError(String tag, String message) {
        Logger.e(tag, message);
    }
}
