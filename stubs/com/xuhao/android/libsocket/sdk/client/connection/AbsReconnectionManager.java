/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): the base of a
 * reconnection manager. The connection attaches it as a receiver of its events; subclasses decide
 * when to connect again. Disconnections whose cause is in mIgnoreDisconnectExceptionList are left
 * alone by the subclass.
 */
package com.xuhao.android.libsocket.sdk.client.connection;

import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsReconnectionManager extends SocketActionAdapter {
    protected volatile IConnectionManager mConnectionManager;
    protected volatile boolean mDetach;
    protected final List<Class<? extends Exception>> mIgnoreDisconnectExceptionList = new ArrayList<>();

    public synchronized void attach(IConnectionManager manager) {
        if (mConnectionManager != null) {
            detach();
        }
        mDetach = false;
        mConnectionManager = manager;
        manager.registerReceiver(this);
    }

    public synchronized void detach() {
        mDetach = true;
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(this);
        }
    }
}
