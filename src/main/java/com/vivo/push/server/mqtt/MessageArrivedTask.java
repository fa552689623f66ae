/*
 * When run, it tells the adapter which topic received a message. It then has MessageManager
 * process the current client's whole message store under that client's handle, rather than only
 * the message it holds.
 */
package com.vivo.push.server.mqtt;

import com.vivo.push.core.android.service.MqttAndroidClient;
import com.vivo.push.server.PushServer;
import com.vivo.push.server.db.MessageManager;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/** A message arrived (and is kept in the client's MessageStore): dispatches the stored messages. */
final class MessageArrivedTask implements Runnable {
    private final MqttCallbackAdapter adapter;
    private final String topic;
    private final MqttMessage message;

    MessageArrivedTask(MqttCallbackAdapter adapter, String topic, MqttMessage message) {
        this.adapter = adapter;
        this.topic = topic;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.onMessageArrived(topic);
        MqttAndroidClient client = MqttConnectionManager.getInstance(PushServer.getInstance().getContext()).getClient();
        // With no client, the adapter has still been told about the topic, but no stored message
        // is processed.
        if (client != null) {
            MessageManager.processMessages(PushServer.getInstance().getContext(), client.getClientHandle(), client.getMessageStore());
        }
    }
}
