package com.vivo.push.core.android.service;

/** Trace of the MQTT client's steps. */
public interface MqttTraceHandler {
    void traceDebug(String tag, String message);

    void traceError(String tag, String message);
}
