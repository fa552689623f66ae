package com.vivo.push.core.client.mqttv3.internal.wire;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttAck;

/** SUBACK of the push session, carrying the subscribe answer (SubAckPayload) as its message. */
public final class MqttSubAck extends MqttAck {
    private final MqttMessage message;

    public MqttSubAck(MqttMessage message) {
        super(MESSAGE_TYPE_SUBACK);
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
