/*
 * A lazily built singleton that drives the client held by MqttConnectionManager. subscribe and
 * unsubscribe drop the request with only a log line when there is no client or no connection;
 * otherwise the outcome goes to an MqttActionListener that carries the caller's extra args.
 * disconnect also reports through a listener, and stop calls disconnect and then cancels retries.
 */
package com.vivo.push.server.mqtt;

import android.content.Context;

import com.vivo.push.core.android.service.MqttAndroidClient;
import com.vivo.push.util.Logger;

import java.util.Arrays;

/**
 * MQTT actions of the push service: connect (MqttConnectRunnable), subscribe and unsubscribe of
 * topics (QoS 1; results go to MqttActionListener with the request id as user context),
 * disconnect and stop.
 */
public final class MqttAction {
    private static MqttAction instance;
    final Context context;

    private MqttAction(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MqttAction getInstance(Context context) {
        if (instance == null) {
            instance = new MqttAction(context);
        }
        return instance;
    }

    public void connect() {
        // run is called directly, so the connect work happens on the caller's thread.
        new MqttConnectRunnable(this).run();
    }

    public void subscribe(String requestId, String[] topics, Object... args) {
        MqttAndroidClient client = MqttConnectionManager.getInstance(context).getClient();
        // Both checks are needed, because a client can exist while it is not connected.
        if (client == null || !MqttConnectionManager.isConnected()) {
            Logger.d("MqttAction", "not connected, subscribe dropped: " + Arrays.toString(topics));
            return;
        }
        int[] qos = new int[topics.length];
        // One QoS entry per topic, all set to 1, so the two arrays line up index by index.
        Arrays.fill(qos, 1);
        try {
            client.subscribe(topics, qos, requestId, new MqttActionListener(context, MqttActionListener.ActionType.SUBSCRIBE, args));
        } catch (Exception e) {
            Logger.e("MqttAction", "subscribe error", e);
        }
    }

    public void unsubscribe(String requestId, String[] topics, Object... args) {
        MqttAndroidClient client = MqttConnectionManager.getInstance(context).getClient();
        if (client == null || !MqttConnectionManager.isConnected()) {
            Logger.d("MqttAction", "not connected, unsubscribe dropped: " + Arrays.toString(topics));
            return;
        }
        try {
            client.unsubscribe(topics, requestId, new MqttActionListener(context, MqttActionListener.ActionType.UNSUBSCRIBE, args));
        } catch (Exception e) {
            Logger.e("MqttAction", "unsubscribe error", e);
        }
    }

    public void disconnect() {
        MqttConnectionManager manager = MqttConnectionManager.getInstance(context);
        MqttAndroidClient client = manager.getClient();
        if (client == null) {
            return;
        }
        try {
            // The user context is null; the result is handled by the DISCONNECT listener.
            client.disconnect(null, new MqttActionListener(context, MqttActionListener.ActionType.DISCONNECT));
        } catch (Exception e) {
            Logger.d("MqttAction", "disconnect: " + e);
            // Sets the status here so the manager does not keep a connected status after the
            // disconnect call throws.
            manager.setStatus(MqttConnectionManager.ConnectionStatus.DISCONNECTED);
        }
    }

    /** Disconnects and stops retrying. */
    public void stop() {
        disconnect();
        // Retries are cancelled even when there was no client to disconnect.
        MqttRetryHandler.getInstance(context).cancelRetry();
    }
}
