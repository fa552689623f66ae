/*
 * Rejection handler for the worker pool that simply drops the refused task and logs it; unlike
 * AbortFirstPolicy, it leaves queued work untouched.
 */
package com.vivo.vs.core.utils.threadmanager;

import com.vivo.ic.VLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class AbortLastPolicy implements RejectedExecutionHandler {

    private String name;

    AbortLastPolicy(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        VLog.e("AbortLastPolicy", name + " waiting queue is full, abort last runnable");
    }
}
