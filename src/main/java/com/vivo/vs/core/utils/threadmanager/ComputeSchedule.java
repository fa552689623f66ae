/*
 * Lazily creates one process-wide pool for CPU work, shared by every ComputeSchedule instance
 * through double-checked locking on the volatile field. It keeps processors + 1 core threads, for
 * example 9 on an 8-core device, queues up to 64 tasks, and adds extra threads only once that
 * queue is full.
 */
package com.vivo.vs.core.utils.threadmanager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ComputeSchedule extends BaseSchedule {

    private volatile static ThreadPoolExecutor executor = null;
    private final static int poolSize = Runtime.getRuntime().availableProcessors() + 1;

    @Override
    protected ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ComputeSchedule.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(poolSize, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(64),
                            new ThreadFactory("ComputeSchedule"),
                            new AbortFirstPolicy("ComputeSchedule"));

                    // Lets even core threads exit after 30 s idle.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }
}
