package com.vivo.push.server.mqtt;

import com.vivo.push.server.ServiceThread;

/** Delayed work of the push service, on its worker thread. */
public final class TaskScheduler {
    private TaskScheduler() {
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        ServiceThread.getHandler().postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        if (task != null) {
            ServiceThread.getHandler().removeCallbacks(task);
        }
    }
}
