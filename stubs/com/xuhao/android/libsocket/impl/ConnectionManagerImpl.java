/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): one TCP
 * connection. connect() opens the socket on a thread of its own, then a reader thread and a writer
 * thread run until the socket breaks or disconnect() is called. Events go to the receivers on the
 * main thread, or on the socket threads when the options say callbackInThread.
 */
package com.xuhao.android.libsocket.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuhao.android.common.basic.bean.OriginalData;
import com.xuhao.android.common.interfacies.client.msg.ISendable;
import com.xuhao.android.common.interfacies.dispatcher.IStateSender;
import com.xuhao.android.libsocket.impl.exceptions.PurifyException;
import com.xuhao.android.libsocket.impl.iocore.ReaderImpl;
import com.xuhao.android.libsocket.impl.iocore.WriterImpl;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.client.connection.IConnectionManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManagerImpl implements IConnectionManager, IStateSender {
    private static final String TAG = "OkSocket";
    /**
     * The connect timeout is fixed at 5 s in this stub and ignores the options, unlike OkSocket,
     * which takes it from the connect timeout that OkSocketOptions carries.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    private final Context context;
    private final boolean debug;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final PulseManager pulseManager = new PulseManager(this);
    private volatile ConnectionInfo info;
    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
    private Socket socket;
    private boolean connecting;
    private ReaderImpl reader;
    private WriterImpl writer;

    public ConnectionManagerImpl(Context context, ConnectionInfo info, boolean debug) {
        this.context = context;
        this.info = info;
        this.debug = debug;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        OkSocketOptions old = this.options;
        this.options = options;
        if (old.getReconnectionManager() != null && old.getReconnectionManager() != options.getReconnectionManager()) {
            old.getReconnectionManager().detach();
        }
        if (options.getReconnectionManager() != null && old.getReconnectionManager() != options.getReconnectionManager()) {
            options.getReconnectionManager().attach(this);
        }
        return this;
    }

    @Override
    public OkSocketOptions getOption() {
        return options;
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    @Override
    public void registerReceiver(SocketActionAdapter adapter) {
        if (adapter != null && !receivers.contains(adapter)) {
            receivers.add(adapter);
        }
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter adapter) {
        receivers.remove(adapter);
    }

    @Override
    public synchronized boolean isConnect() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public synchronized void connect() {
        if (connecting || socket != null) {
            return;
        }
        connecting = true;
        final ConnectionInfo target = info;
        start(() -> open(target), "OkSocket connect");
    }

    private void open(ConnectionInfo target) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(target.getIp(), target.getPort()), CONNECT_TIMEOUT_MILLIS);
            s.setTcpNoDelay(true);
        } catch (IOException | RuntimeException e) {
            closeQuietly(s);
            synchronized (this) {
                connecting = false;
            }
            sendBroadcast(SocketActionAdapter.ACTION_CONNECTION_FAILED, e);
            return;
        }
        final ReaderImpl r = new ReaderImpl();
        final WriterImpl w = new WriterImpl();
        synchronized (this) {
            if (!connecting) {
                // disconnect() came while connecting
                closeQuietly(s);
                return;
            }
            connecting = false;
            try {
                r.setOption(options);
                r.initialize(s.getInputStream(), this);
                w.setOption(options);
                w.initialize(s.getOutputStream(), this);
            } catch (IOException e) {
                closeQuietly(s);
                sendBroadcast(SocketActionAdapter.ACTION_CONNECTION_FAILED, e);
                return;
            }
            socket = s;
            reader = r;
            writer = w;
        }
        sendBroadcast(SocketActionAdapter.ACTION_CONNECTION_SUCCESS, null);
        start(() -> {
            try {
                while (true) {
                    r.read();
                }
            } catch (RuntimeException e) {
                close(s, e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            }
        }, "OkSocket reader");
        start(() -> {
            try {
                while (w.write()) {
                    // next message
                }
            } catch (RuntimeException e) {
                close(s, e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            }
        }, "OkSocket writer");
    }

    @Override
    public void disconnect() {
        disconnect(new PurifyException("disconnect asked for"));
    }

    void disconnect(Exception cause) {
        Socket s;
        synchronized (this) {
            connecting = false;
            s = socket;
        }
        if (s != null) {
            close(s, cause);
        }
    }

    /** Closes this socket once (later calls for the same socket do nothing) and tells the receivers. */
    private void close(Socket which, Exception cause) {
        ReaderImpl r;
        WriterImpl w;
        synchronized (this) {
            if (socket != which) {
                return;
            }
            socket = null;
            r = reader;
            w = writer;
            reader = null;
            writer = null;
        }
        pulseManager.dead();
        w.close();
        r.close();
        closeQuietly(which);
        sendBroadcast(SocketActionAdapter.ACTION_DISCONNECTION, cause);
    }

    @Override
    public void switchConnectionInfo(ConnectionInfo info) {
        if (info != null) {
            this.info = info;
        }
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return info;
    }

    @Override
    public void send(ISendable sendable) {
        WriterImpl w;
        synchronized (this) {
            w = writer;
        }
        if (w != null && sendable != null) {
            w.offer(sendable);
        }
    }

    @Override
    public void sendBroadcast(final String action, final Object arg) {
        final ConnectionInfo current = info;
        if (debug) {
            Log.d(TAG, action + " " + current.getIp() + ":" + current.getPort() + (arg instanceof Exception ? " " + arg : ""));
        }
        if (options.isCallbackInThread()) {
            dispatch(action, arg, current);
        } else {
            mainHandler.post(() -> dispatch(action, arg, current));
        }
    }

    private void dispatch(String action, Object arg, ConnectionInfo current) {
        for (SocketActionAdapter receiver : receivers) {
            switch (action) {
                case SocketActionAdapter.ACTION_CONNECTION_SUCCESS:
                    receiver.onSocketConnectionSuccess(context, current, action);
                    break;
                case SocketActionAdapter.ACTION_CONNECTION_FAILED:
                    receiver.onSocketConnectionFailed(context, current, action, (Exception) arg);
                    break;
                case SocketActionAdapter.ACTION_DISCONNECTION:
                    receiver.onSocketDisconnection(context, current, action, (Exception) arg);
                    break;
                case SocketActionAdapter.ACTION_READ_COMPLETE:
                    receiver.onSocketReadResponse(context, current, action, (OriginalData) arg);
                    break;
                case SocketActionAdapter.ACTION_WRITE_COMPLETE:
                    receiver.onSocketWriteResponse(context, current, action, (ISendable) arg);
                    break;
                case SocketActionAdapter.ACTION_PULSE_REQUEST:
                    receiver.onPulseSend(context, current, (IPulseSendable) arg);
                    break;
                default:
                    break;
            }
        }
    }

    private static void start(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
