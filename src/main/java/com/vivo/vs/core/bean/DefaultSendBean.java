package com.vivo.vs.core.bean;

import com.xuhao.android.common.interfacies.client.msg.ISendable;

/**
 * One frame of the battle socket: a 2-byte big-endian body length, then the body (a NetCmd).
 */
public class DefaultSendBean implements ISendable {

    private byte[] body = new byte[0];

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }

    @Override
    public byte[] parse() {
        byte[] frame = new byte[body.length + 2];
        frame[0] = (byte) (body.length >> 8);
        frame[1] = (byte) body.length;
        System.arraycopy(body, 0, frame, 2, body.length);
        return frame;
    }
}
