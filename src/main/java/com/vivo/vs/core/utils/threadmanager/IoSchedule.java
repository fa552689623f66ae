/*
 * Lazily creates one shared pool for blocking work, with twice the processor count as core
 * threads, for example 8 on four cores. The SynchronousQueue holds nothing, so once no thread is
 * free each submission starts another thread; all threads, core ones included, exit after 30 s
 * idle.
 */
package com.vivo.vs.core.utils.threadmanager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class IoSchedule extends BaseSchedule {

    private volatile static ThreadPoolExecutor executor = null;
    private final static int poolSize = Runtime.getRuntime().availableProcessors() * 2;

    @Override
    protected ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (IoSchedule.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(poolSize, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            new ThreadFactory("IOSchedule"),
                            new AbortFirstPolicy("IOSchedule"));

                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }
}
