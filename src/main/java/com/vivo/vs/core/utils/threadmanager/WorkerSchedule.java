/*
 * Lazily creates the unbounded pool that drives ThreadManager chains. It has no core threads and a
 * SynchronousQueue, so each execute gets an idle thread or a new one, and idle threads end after
 * 30 s. AbortLastPolicy logs and drops any rejected runnable.
 */
package com.vivo.vs.core.utils.threadmanager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class WorkerSchedule extends BaseSchedule {

    private volatile static ThreadPoolExecutor executor = null;

    @Override
    protected ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (WorkerSchedule.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                            new ThreadFactory("WorkerSchedule"),
                            new AbortLastPolicy("WorkerSchedule"));
                }
            }
        }
        return executor;
    }
}
