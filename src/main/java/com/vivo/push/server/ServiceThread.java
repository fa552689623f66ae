package com.vivo.push.server;

import android.os.Handler;
import android.os.HandlerThread;

/** The push service's worker thread: command tasks run here one at a time. */
public final class ServiceThread {
    private static Handler handler;

    private ServiceThread() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("push-service");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        getHandler().post(task);
    }
}
