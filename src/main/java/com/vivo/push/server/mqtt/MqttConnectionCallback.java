package com.vivo.push.server.mqtt;

import android.content.Context;

import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.task.RetryCommand;
import com.vivo.push.util.Logger;

import java.io.EOFException;

/**
 * Mqttv3 的回调
 */
public final class MqttConnectionCallback extends MqttCallbackAdapter {


    private Context context;

    public MqttConnectionCallback(Context context) {
        this.context = context;
    }

    /**
     * This method is called when the connection to the server is lost.
     *
     * @param cause the reason behind the loss of connection.
     */
    @Override
    public final void onConnectionLost(Throwable cause) {

        Logger.w("MqttCallbackHandler", "connectionLost Throwable", cause);
        Logger.trace(context, "throw : " + cause);
        MqttConnectionManager mqtt = MqttConnectionManager.getInstance(context);
        mqtt.addHistory("Connection Lost");
        mqtt.setStatus(MqttConnectionManager.ConnectionStatus.DISCONNECTED);
        if (cause != null) {
            mqtt.addHistory(mqtt.getClientId() + " has lost connection to "
                    + mqtt.getServerHost());
            if (cause instanceof org.eclipse.paho.client.mqttv3.MqttException) {
                int code = ((org.eclipse.paho.client.mqttv3.MqttException) cause).getReasonCode();
                if (32000 == code ||
                        32002 == code
                        || 32103 == code) {
                    RetryCommand command = new RetryCommand(1);
                    CommandSender.send(context, command);
                } else {
                    RetryCommand command = new RetryCommand(code);
                    CommandSender.send(context, command);
                }
            } else if (cause instanceof EOFException) {

                RetryCommand command = new RetryCommand(1);
                CommandSender.send(context, command);
            }
        }
    }

    /**
     * This method is called when a message arrives from the server.
     *
     * @param topicName the name of the topic on the message was published to
     */
    @Override
    public final void onMessageArrived(String topicName) {

        Logger.d("MqttCallbackHandler", "messageArrived topicName :" + topicName);
    }
}
