/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): where the
 * reader and writer hand their events (an action of SocketActionAdapter and its argument).
 */
package com.xuhao.android.common.interfacies.dispatcher;

public interface IStateSender {
    void sendBroadcast(String action, Object arg);
}
