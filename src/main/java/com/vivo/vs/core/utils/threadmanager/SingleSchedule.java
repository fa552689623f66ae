/*
 * Lazily creates one shared pool with at most one thread, so tasks run one after another in
 * submission order from a fair queue of 256. With no core threads, the worker exits after 30 s
 * idle. Once 256 tasks are waiting, the next submission makes AbortFirstPolicy drop the oldest
 * queued one.
 */
package com.vivo.vs.core.utils.threadmanager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class SingleSchedule extends BaseSchedule {

    private volatile static ThreadPoolExecutor executor = null;

    @Override
    protected ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (SingleSchedule.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(256, true),
                            new ThreadFactory("SingleSchedule"),
                            new AbortFirstPolicy("SingleSchedule"));
                }
            }
        }
        return executor;
    }
}
