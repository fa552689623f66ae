package com.vivo.push.core.client.mqttv3.internal.wire;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttAck;

/** CONNACK of the push session, carrying the connect answer (ConnAckPayload) as its message. */
public final class MqttConnack extends MqttAck {
    private final MqttMessage message;

    public MqttConnack(MqttMessage message) {
        super(MESSAGE_TYPE_CONNACK);
        this.message = message;
    }

    public MqttMessage getMessage() {
        return message;
    }

    @Override
    protected byte[] getVariableHeader() {
        return new byte[0];
    }
}
