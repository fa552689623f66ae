package com.vivo.push.core.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/** Outcome of an MQTT action of the push core: a(token) on success, a(token, cause) on failure. */
public interface IMqttActionListener {
    void a(IMqttToken token);

    void a(IMqttToken token, Throwable cause);
}
