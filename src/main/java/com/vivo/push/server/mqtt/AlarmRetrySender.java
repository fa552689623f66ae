/*
 * Keeps a retry count and one reconnect alarm. retry raises the count and schedules the alarm, and
 * reset cancels it and zeroes the count. pause cancels without touching the count, so resume can
 * schedule again at the same delay. Every method builds an equal PendingIntent, so cancel matches
 * the alarm that start set.
 */
package com.vivo.push.server.mqtt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.vivo.push.server.task.ConnectCommand;

/**
 * Reconnects through an alarm that sends a ConnectCommand to this package's PushService; each
 * retry doubles the delay (5 s, 10 s, ... at most 30 min) until reset.
 */
final class AlarmRetrySender {
    private static final long MAX_DELAY = 30 * 60 * 1000L;
    private final Context context;
    private int attempts;

    AlarmRetrySender(Context context) {
        this.context = context;
    }

    synchronized void retry(int code) {
        // Each call moves the backoff one step further before scheduling; the code argument does
        // not change the delay.
        attempts++;
        start();
    }

    /** Schedules the reconnect alarm after the current delay. */
    synchronized void start() {
        // A count of 1 gives 5 s, 2 gives 10 s and 4 gives 40 s. At 10, 5000 << 9 is already past
        // 30 min, so the cap applies. A count of 0 acts as the first step, and the shift is
        // bounded at 20, so any larger count still gives the cap.
        long delay = Math.min(5000L << Math.min(Math.max(attempts - 1, 0), 20), MAX_DELAY);
        // ELAPSED_REALTIME_WAKEUP counts time since boot including sleep and wakes the device; set
        // replaces any alarm that has the same PendingIntent.
        alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, operation());
    }

    synchronized void cancel() {
        alarmManager().cancel(operation());
    }

    synchronized void reset() {
        cancel();
        attempts = 0;
    }

    void pause() {
        cancel();
    }

    void resume() {
        // Reschedules only while a retry is pending, so a resume after reset sets no alarm.
        if (attempts > 0) {
            start();
        }
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent operation() {
        Intent intent = new Intent("com.vivo.pushservice.action.METHOD");
        intent.setClassName(context.getPackageName(), "com.vivo.push.sdk.service.PushService");
        ConnectCommand command = new ConnectCommand();
        command.setNeedConnectImmediately(true);
        command.writeToIntent(intent);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The fixed request code 1005 with FLAG_UPDATE_CURRENT gives the same PendingIntent on
        // each call, which set and cancel rely on. FLAG_IMMUTABLE is added only from API 23.
        return PendingIntent.getService(context, 1005, intent, flags);
    }
}
