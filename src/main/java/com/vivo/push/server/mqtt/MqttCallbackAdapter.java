package com.vivo.push.server.mqtt;

/**
 * Mqtt 回调适配器
 */
public abstract class MqttCallbackAdapter implements com.vivo.push.core.client.mqttv3.f {

    /**
     * This method is called when the connection to the server is lost.
     * @param cause
     * the reason behind the loss of connection.
     */
    @Override
    public final void a(final Throwable cause) {
        TaskExecutor.execute(new ConnectionLostTask(this, cause));
    }

    /**
     * This method is called when a message arrives from the server.
     *
     * @param topicName the name of the topic on the message was published to
     * @param message the actual message.
     */
    @Override
    public final void a(final String topicName, final com.vivo.push.core.client.mqttv3.k message) {
        TaskExecutor.execute(new MessageArrivedTask(this,topicName,message));
    }

    /**
     * Called when delivery for a message has been completed.
     * @param token the delivery token associated with the message.
     */
    @Override
    public final void a(final com.vivo.push.core.client.mqttv3.c token) {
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
