/*
 * Wraps a call to the adapter's onConnectionLost, with its cause, as a Runnable, so the call can
 * be queued instead of run on the caller's thread.
 */
package com.vivo.push.server.mqtt;

final class ConnectionLostTask implements Runnable {
    private final MqttCallbackAdapter adapter;
    private final Throwable cause;

    ConnectionLostTask(MqttCallbackAdapter adapter, Throwable cause) {
        this.adapter = adapter;
        this.cause = cause;
    }

    @Override
    public void run() {
        adapter.onConnectionLost(cause);
    }
}
