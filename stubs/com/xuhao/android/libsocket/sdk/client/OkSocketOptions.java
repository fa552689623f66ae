/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): a
 * connection's options, made by its Builder.
 */
package com.xuhao.android.libsocket.sdk.client;

import com.xuhao.android.common.interfacies.IIOCoreOptions;
import com.xuhao.android.common.interfacies.IReaderProtocol;
import com.xuhao.android.libsocket.sdk.client.connection.AbsReconnectionManager;

/**
 * Holds a connection's options, filled in by its Builder. Unlike the library, a Builder with no
 * setter called gives a null reconnection manager and a null reader protocol instead of the
 * library's defaults. Options such as the connect timeout are missing.
 */
public class OkSocketOptions implements IIOCoreOptions {
    private AbsReconnectionManager reconnectionManager;
    private int writePackageBytes = 1024;
    private int readPackageBytes = 1024;
    private boolean connectionHolden = true;
    private boolean callbackInThread = true;
    private int pulseFeedLoseTimes = 5;
    private long pulseFrequency = 5 * 1000L;
    private IReaderProtocol readerProtocol;

    public AbsReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    @Override
    public int getWritePackageBytes() {
        return writePackageBytes;
    }

    /** Frames whose body is longer than this are refused. */
    @Override
    public int getReadPackageBytes() {
        return readPackageBytes;
    }

    /** False tells the reconnection manager to give up instead of reconnecting. */
    public boolean isConnectionHolden() {
        return connectionHolden;
    }

    /** False: callbacks run on the main thread; true: on the socket's own threads. */
    public boolean isCallbackInThread() {
        return callbackInThread;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    @Override
    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setReconnectionManager(AbsReconnectionManager reconnectionManager) {
            options.reconnectionManager = reconnectionManager;
            return this;
        }

        public Builder setWritePackageBytes(int bytes) {
            options.writePackageBytes = bytes;
            return this;
        }

        public Builder setReadPackageBytes(int bytes) {
            options.readPackageBytes = bytes;
            return this;
        }

        public Builder setConnectionHolden(boolean holden) {
            options.connectionHolden = holden;
            return this;
        }

        public Builder setCallbackInThread(boolean inThread) {
            options.callbackInThread = inThread;
            return this;
        }

        public Builder setPulseFeedLoseTimes(int times) {
            options.pulseFeedLoseTimes = times;
            return this;
        }

        public Builder setPulseFrequency(long millis) {
            options.pulseFrequency = millis;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
