/*
 * Rejection handler for the compute, IO and single pools. When a task is refused, it drops the
 * oldest waiting task from the pool's queue and submits the refused one again, logging under the
 * given name.
 */
package com.vivo.vs.core.utils.threadmanager;

import com.vivo.ic.VLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class AbortFirstPolicy implements RejectedExecutionHandler {

    private String name;

    AbortFirstPolicy(String name) {
        if (name == null) {
            name = "";
        }

        this.name = name;
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        if (!threadPoolExecutor.isShutdown()) {
            // Removing the head frees one queue slot so the retry can fit; on a shut-down pool the
            // task is dropped, but the log line still runs.
            threadPoolExecutor.getQueue().poll();
            threadPoolExecutor.execute(runnable);
        }
        VLog.e("AbortFirstPolicy", name + " waiting queue is full, abort first runnable");
    }
}
