package com.vivo.push.core.client.mqttv3.internal.wire;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttAck;

/** UNSUBACK of the push session, carrying the unsubscribe answer (UnSubAckPayload) as its message. */
public final class MqttUnsubAck extends MqttAck {
    private final MqttMessage message;

    public MqttUnsubAck(MqttMessage message) {
        super(MESSAGE_TYPE_UNSUBACK);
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
