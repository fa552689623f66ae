package com.vivo.push.server.mqtt;

import com.vivo.push.core.client.mqttv3.IMqttActionListener;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/** Turns the MQTT core's action outcome into onSuccess and onFailure. */
abstract class MqttActionCallback implements IMqttActionListener {

    @Override
    public final void a(IMqttToken token) {
        onSuccess(token);
    }

    @Override
    public final void a(IMqttToken token, Throwable cause) {
        onFailure(token, cause);
    }

    protected abstract void onSuccess(IMqttToken token);

    protected abstract void onFailure(IMqttToken token, Throwable cause);
}
