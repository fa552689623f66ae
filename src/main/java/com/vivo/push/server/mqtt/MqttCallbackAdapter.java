package com.vivo.push.server.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Mqtt 回调适配器
 */
public abstract class MqttCallbackAdapter implements MqttCallback {

    /**
     * This method is called when the connection to the server is lost.
     * @param cause
     * the reason behind the loss of connection.
     */
    @Override
    public final void connectionLost(final Throwable cause) {
        TaskExecutor.execute(new ConnectionLostTask(this, cause));
    }

    /**
     * This method is called when a message arrives from the server.
     *
     * @param topicName the name of the topic on the message was published to
     * @param message the actual message.
     */
    @Override
    public final void messageArrived(final String topicName, final MqttMessage message) {
        TaskExecutor.execute(new MessageArrivedTask(this,topicName,message));
    }

    /**
     * Called when delivery for a message has been completed.
     * @param token the delivery token associated with the message.
     */
    @Override
    public final void deliveryComplete(final IMqttDeliveryToken token) {
        TaskExecutor.execute(new DeliveryCompleteTask(this,token));
    }

    /**
     * This method is called when the connection to the server is lost.
     *
     * @param cause the reason behind the loss of connection.
     */
    protected void onConnectionLost(Throwable cause) {

    }

    /**
     * This method is called when a message arrives from the server.
     *
     * @param topicName the name of the topic on the message was published to
     */
    protected void onMessageArrived(String topicName) {

    }
}
