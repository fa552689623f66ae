/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): one frame
 * read from the server, header and body.
 */
package com.xuhao.android.common.basic.bean;

public class OriginalData {
    private final byte[] headBytes;
    private final byte[] bodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        this.headBytes = headBytes;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
