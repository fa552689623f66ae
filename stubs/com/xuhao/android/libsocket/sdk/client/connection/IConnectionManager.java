/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): one
 * connection to a server, made by OkSocket.open.
 */
package com.xuhao.android.libsocket.sdk.client.connection;

import com.xuhao.android.common.interfacies.client.msg.ISendable;
import com.xuhao.android.libsocket.impl.PulseManager;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    /** Sets the options and attaches their reconnection manager. */
    IConnectionManager option(OkSocketOptions options);

    OkSocketOptions getOption();

    PulseManager getPulseManager();

    void registerReceiver(SocketActionAdapter adapter);

    void unRegisterReceiver(SocketActionAdapter adapter);

    boolean isConnect();

    /** Connects in the background; the result comes to the receivers. */
    void connect();

    void disconnect();

    /** The next connect goes to this address; a live connection stays as it is. */
    void switchConnectionInfo(ConnectionInfo info);

    ConnectionInfo getConnectionInfo();

    /** Queued for writing; dropped when not connected. */
    void send(ISendable sendable);
}
