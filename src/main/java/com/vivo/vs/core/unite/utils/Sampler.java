package com.vivo.vs.core.unite.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import timber.log.Timber;

/**
 * Debug sampler (started only when logging is on): every second it logs how late the main thread
 * ran a posted task and the heap in use.
 */
public class Sampler {

    private static final Sampler INSTANCE = new Sampler();
    private static final long INTERVAL = 1000;
    private Handler handler;

    public static Sampler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        schedule(SystemClock.uptimeMillis() + INTERVAL);
    }

    private void schedule(final long due) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                Timber.tag("Sampler").d("main thread late %d ms, heap %d KB",
                        SystemClock.uptimeMillis() - due, (runtime.totalMemory() - runtime.freeMemory()) / 1024);
                schedule(SystemClock.uptimeMillis() + INTERVAL);
            }
        }, due);
    }
}
