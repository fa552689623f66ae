package com.vivo.push.server.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

/** Outcome of an MQTT action of the push core: onSuccess or onFailure. */
abstract class MqttActionCallback implements IMqttActionListener {
}
