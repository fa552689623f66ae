/*
 * A one-shot completion record that MqttAndroidClient fills from Paho callbacks. notifyComplete
 * and notifyFailure set the state under the token's monitor, wake any waiters, and then call the
 * listener outside the lock. waitForCompletion and the getters synchronise on the same monitor, so
 * a waiter sees the response or exception that was set before the wake-up. Several IMqttToken
 * members return fixed values: no client, message id 0, no granted QoS, and no session-present
 * flag.
 */
package com.vivo.push.core.android.service;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 * Token of an action of the push MQTT client; its response is the push server's answer
 * (MqttConnack, MqttSubAck or MqttUnsubAck with their payload).
 */
public final class MqttTokenAndroid implements IMqttToken {
    private final IMqttActionListener listener;
    private final String[] topics;
    private Object userContext;
    private boolean complete;
    private MqttException exception;
    private MqttWireMessage response;

    MqttTokenAndroid(Object userContext, IMqttActionListener listener, String[] topics) {
        this.userContext = userContext;
        this.listener = listener;
        this.topics = topics;
    }

    /**
     * Running the listener after leaving the lock keeps the listener's own work from blocking
     * threads that wait on or query this token.
     */
    void notifyComplete(MqttWireMessage response) {
        synchronized (this) {
            this.response = response;
            complete = true;
            notifyAll();
        }
        if (listener != null) {
            listener.onSuccess(this);
        }
    }

    void notifyFailure(Throwable cause) {
        synchronized (this) {
            // A cause that is not an MqttException is wrapped, so getException and
            // waitForCompletion always deliver an MqttException.
            exception = cause instanceof MqttException ? (MqttException) cause : new MqttException(cause);
            complete = true;
            notifyAll();
        }
        if (listener != null) {
            listener.onFailure(this, exception);
        }
    }

    @Override
    public void waitForCompletion() throws MqttException {
        waitForCompletion(-1);
    }

    /** Waits at most timeout ms (-1: no limit); throws the failure, or reason 32000 on time-out. */
    @Override
    public synchronized void waitForCompletion(long timeout) throws MqttException {
        // A timeout of -1 gives left = 0, and wait(0) waits without limit. A timeout of 0 on an
        // incomplete token throws at once. The loop re-checks after each wake-up; for example,
        // with 500 ms and an early wake at 200 ms, it waits the remaining 300 ms.
        long end = System.currentTimeMillis() + timeout;
        while (!complete) {
            long left = timeout < 0 ? 0 : end - System.currentTimeMillis();
            if (timeout >= 0 && left <= 0) {
                throw new MqttException(MqttException.REASON_CODE_CLIENT_TIMEOUT);
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                throw new MqttException(e);
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized MqttException getException() {
        return exception;
    }

    @Override
    public void setActionCallback(IMqttActionListener listener) {
        // The listener is fixed at construction and cannot be replaced afterwards.
        throw new UnsupportedOperationException();
    }

    @Override
    public IMqttActionListener getActionCallback() {
        return null;
    }

    @Override
    public IMqttAsyncClient getClient() {
        return null;
    }

    @Override
    public String[] getTopics() {
        return topics;
    }

    @Override
    public void setUserContext(Object userContext) {
        this.userContext = userContext;
    }

    @Override
    public Object getUserContext() {
        return userContext;
    }

    @Override
    public int getMessageId() {
        return 0;
    }

    @Override
    public int[] getGrantedQos() {
        return null;
    }

    @Override
    public boolean getSessionPresent() {
        return false;
    }

    @Override
    public synchronized MqttWireMessage getResponse() {
        return response;
    }
}
