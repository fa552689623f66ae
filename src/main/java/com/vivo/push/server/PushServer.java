package com.vivo.push.server;

import android.content.Context;

import com.vivo.push.core.android.service.MqttAndroidClient;
import com.vivo.push.server.mqtt.PushClientEnvironment;

/**
 * The push service of this process: holds its application context and registers the MQTT core's
 * environment hooks.
 */
public final class PushServer {
    private static final PushServer INSTANCE = new PushServer();
    private volatile Context context;

    public static PushServer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            MqttAndroidClient.setEnvironment(new PushClientEnvironment());
        }
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
