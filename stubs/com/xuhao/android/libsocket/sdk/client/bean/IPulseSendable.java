/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): the heartbeat
 * message that PulseManager sends.
 */
package com.xuhao.android.libsocket.sdk.client.bean;

import com.xuhao.android.common.interfacies.client.msg.ISendable;

public interface IPulseSendable extends ISendable {
}
