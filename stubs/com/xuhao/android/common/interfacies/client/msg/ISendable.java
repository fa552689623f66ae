/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): a message to
 * send; parse() gives the bytes put on the wire as they are (header included).
 */
package com.xuhao.android.common.interfacies.client.msg;

public interface ISendable {
    byte[] parse();
}
