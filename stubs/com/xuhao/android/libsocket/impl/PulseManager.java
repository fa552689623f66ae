/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): the heartbeat
 * of one connection. pulse() sends the pulse message every pulse frequency; feed() says the server
 * answered. When more pulses than the feed-lose times went unanswered, the connection is cut with
 * a DogDeadException (its reconnection manager may then reconnect).
 */
package com.xuhao.android.libsocket.impl;

import com.xuhao.android.libsocket.impl.exceptions.DogDeadException;
import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PulseManager {
    private final ConnectionManagerImpl manager;
    private final AtomicInteger loseTimes = new AtomicInteger();
    private volatile IPulseSendable sendable;
    private ScheduledExecutorService timer;

    PulseManager(ConnectionManagerImpl manager) {
        this.manager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    /** (Re)starts the heartbeat; the first pulse goes one frequency from now. */
    public synchronized void pulse() {
        dead();
        long frequency = manager.getOption().getPulseFrequency();
        timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "OkSocket pulse");
            thread.setDaemon(true);
            return thread;
        });
        timer.scheduleWithFixedDelay(this::beat, frequency, frequency, TimeUnit.MILLISECONDS);
    }

    public void feed() {
        loseTimes.set(0);
    }

    /** Stops the heartbeat. */
    public synchronized void dead() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        loseTimes.set(0);
    }

    private void beat() {
        int unanswered = loseTimes.getAndIncrement();
        if (unanswered >= manager.getOption().getPulseFeedLoseTimes()) {
            manager.disconnect(new DogDeadException("no answer to " + unanswered + " pulses"));
        } else if (sendable != null) {
            manager.send(sendable);
        }
    }
}
