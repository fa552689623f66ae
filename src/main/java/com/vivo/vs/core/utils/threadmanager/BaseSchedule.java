/*
 * Base for schedules that run one Task on a subclass-supplied ThreadPoolExecutor and block the
 * calling thread until it finishes. Each instance remembers its most recent Future, so cancel acts
 * only on the last task run through that instance.
 */
package com.vivo.vs.core.utils.threadmanager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class BaseSchedule {

    private Future lastFuture;

    BaseSchedule() {}

    protected <Param, Result> Result run(Task<Param, Result> task) throws InterruptedException, ExecutionException {
        if (getExecutor() == null || getExecutor().isShutdown() || task == null) {
            return null;
        }
        // get() rethrows a task failure as ExecutionException; null is returned instead when the
        // executor is missing or shut down, or the task is null.
        lastFuture = getExecutor().submit(task);
        return (Result) lastFuture.get();
    }

    protected boolean cancel(boolean mayInterruptIfRunning) {
        if (getExecutor() == null || getExecutor().isShutdown() || lastFuture == null) {
            return false;
        }
        return lastFuture.cancel(mayInterruptIfRunning);
    }
    protected abstract ThreadPoolExecutor getExecutor();
}
