/*
 * Callable unit of work that carries its own schedule and an optional input. A wrapper assigns the
 * schedule with accept(BaseSchedule) and, in a chain, the previous task's result with
 * accept(Param). execute then submits the task through that schedule and blocks until call
 * returns. The four nested bases fix call to one shape each: no input or result, result only,
 * input only, and input to result.
 */
package com.vivo.vs.core.utils.threadmanager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

@SuppressWarnings("all")
public abstract class Task<Param, Result> implements Callable<Result> {

    private volatile boolean cancelled = false;
    private BaseSchedule scheduler;
    Param param;

    protected void accept(BaseSchedule scheduler) {
        this.scheduler = scheduler;
    }

    protected void accept(Param param) {
        this.param = param;
    }

    protected Result execute() throws InterruptedException, ExecutionException {
        // Without a schedule nothing runs and null is returned.
        if (scheduler == null) {
            return null;
        }
        return scheduler.run(this);
    }

    protected boolean cancel(boolean mayInterruptIfRunning) {
        if (scheduler == null) {
            return false;
        }
        // Cancels the schedule's most recent future, which belongs to another task if that
        // schedule instance ran something after this one.
        return scheduler.cancel(mayInterruptIfRunning);
    }

    /**
     * Only sets a flag and stops nothing, so call implementations must poll isCancelled
     * themselves.
     */
    protected void cancelIfNeeded() {
        cancelled = true;
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    public abstract static class JustAction extends Task<Void, Void> {

        @Override
        public final Void call() {
            action();
            return null;
        }

        public abstract void action();
    }

    public abstract static class JustResult<Result> extends Task<Void, Result> {

        @Override
        public final Result call() {
            return justResult();
        }

        public abstract Result justResult();
    }

    public abstract static class ActionFollowResult<Param> extends Task<Param, Void> {

        @Override
        public final Void call() {
            action(param);
            return null;
        }

        public abstract void action(Param param);
    }

    public abstract static class ResultAble<Param, Result> extends Task<Param, Result> {

        @Override
        public final Result call() {
            return onNext(param);
        }

        public abstract Result onNext(Param param);
    }
}
