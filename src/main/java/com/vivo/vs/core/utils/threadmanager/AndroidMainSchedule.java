/*
 * Runs work on the Android main thread through one static Handler bound to the main looper. Plain
 * Runnables go straight to that handler, optionally delayed. Callable tasks submitted by
 * BaseSchedule.run pass through MainThreadExecutor, which wraps them in a FutureTask posted to the
 * same handler. That executor's own thread pool is shut down at construction, and it overrides
 * only isShutdown and submit.
 */
package com.vivo.vs.core.utils.threadmanager;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class AndroidMainSchedule extends BaseSchedule implements Executor {

    private static final MainThreadExecutor executor;
    private static final Handler mainHandler;
    private static final AndroidMainSchedule INSTANCE;

    static {
        // Created before the handler, but submit reads mainHandler only when it is called, by
        // which time this block has finished.
        executor = new MainThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        INSTANCE = new AndroidMainSchedule();
    }

    public static AndroidMainSchedule mainThread() {
        return INSTANCE;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        mainHandler.post(command);
    }

    public void execute(@NonNull Runnable command, long delayTime) {
        mainHandler.postDelayed(command, delayTime);
    }

    public void clearDelayTask() {
        // A null token removes every pending runnable on the shared handler, including submitted
        // tasks that have not run yet, whose futures are then left pending.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected ThreadPoolExecutor getExecutor() {
        return executor;
    }

    private static class MainThreadExecutor extends ScheduledThreadPoolExecutor {
        private MainThreadExecutor() {
            super(0);
            this.shutdownNow(); //and never use it
        }

        @NonNull
        @Override
        public <T> Future<T> submit(final Callable<T> task) {
            final Future<T> future = new FutureTask<>(task);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((FutureTask) future).run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return future;
        }

        @Override
        public boolean isShutdown() {
            return false;
        }
    }
}
