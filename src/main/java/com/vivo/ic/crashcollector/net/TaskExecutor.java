/*
 * Holds one shared thread pool for background work.
 */
package com.vivo.ic.crashcollector.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public final class TaskExecutor {
    private static final BlockingQueue queue = new LinkedBlockingQueue(10);//容量为10的阻塞队列

    public static final Executor executor;

    static {
        // Five core threads; extra tasks queue up to ten, then threads grow to 128, and beyond
        // that the oldest queued task is discarded.
        executor = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, queue, new ThreadPoolExecutor.DiscardOldestPolicy());
    }
}
