/*
 * A Runnable for a delivery-complete event; when run, it only logs the delivered token's message
 * id, so the logging can be queued off the caller's thread.
 */
package com.vivo.push.server.mqtt;

import com.vivo.push.util.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

final class DeliveryCompleteTask implements Runnable {
    private final MqttCallbackAdapter adapter;
    private final IMqttDeliveryToken token;

    DeliveryCompleteTask(MqttCallbackAdapter adapter, IMqttDeliveryToken token) {
        this.adapter = adapter;
        this.token = token;
    }

    @Override
    public void run() {
        Logger.d("MqttCallbackHandler", "delivery complete " + token.getMessageId());
    }
}
