/*
 * Builds chains of tasks where each step can run on its own schedule and hands its result to the
 * next. The static postOn starts a chain, and postOn on a wrapper appends a step that links back
 * to the previous wrapper. execute on the last wrapper runs the whole chain from a worker thread:
 * runChain recurses to the first step, and each step runs synchronously on its schedule before its
 * result is passed on. Failures from any step propagate to the wrapper that execute was called on.
 */
package com.vivo.vs.core.utils.threadmanager;

import java.util.concurrent.ExecutionException;

@SuppressWarnings("all")
public class ThreadManager {

    /**
     * Starts a chain whose first step produces a value for later steps.
     */
    public static <Result> TaskWrapper<Void, Result> postOn(BaseSchedule schedule, Task.JustResult<Result> task) {
        return new TaskWrapper<Void, Result>(schedule, task, null);
    }

    /**
     * Starts a chain whose first step produces nothing.
     */
    public static JustActionTaskWrapper postOn(BaseSchedule schedule, Task.JustAction task) {
        return new JustActionTaskWrapper(schedule, task, null);
    }

    public static class TaskWrapper<Param, Result> extends BaseTaskWrapper<Param, Result> {

        private <T> TaskWrapper(BaseSchedule scheduler, Task<Param, Result> task, BaseTaskWrapper<T, Param> preTaskWrapper) {
            this.mTask = task;
            this.mTask.accept(scheduler);
            this.mPreTaskWrapper = preTaskWrapper;
        }

        /**
         * The next step receives this step's result as its param.
         */
        public <T> TaskWrapper<Result, T> postOn(BaseSchedule schedule, Task.ResultAble<Result, T> task) {
            return new TaskWrapper<Result, T>(schedule, task, this);
        }

        /**
         * Appends a consumer of the result; the returned wrapper only accepts further steps that
         * take no input.
         */
        public JustActionTaskWrapper postOn(BaseSchedule schedule, Task.ActionFollowResult<Result> task) {
            return new JustActionTaskWrapper(schedule, task, this);
        }
    }

    public static class JustActionTaskWrapper extends BaseTaskWrapper<Void, Void> {
        private JustActionTaskWrapper(BaseSchedule scheduler, Task mTask, BaseTaskWrapper preTaskWrapper) {
            this.mTask = mTask;
            this.mTask.accept(scheduler);
            this.mPreTaskWrapper = preTaskWrapper;
        }

        public JustActionTaskWrapper postOn(BaseSchedule schedule, Task.JustAction task) {
            return new JustActionTaskWrapper(schedule, task, this);
        }

        public <T> TaskWrapper<Void, T> postOn(BaseSchedule schedule, Task.JustResult<T> task) {
            return new TaskWrapper<Void, T>(schedule, task, this);
        }
    }

    public static class BaseTaskWrapper<T, V> {

        /**
         * Link to the previous step, null for the first; runChain walks backwards from here.
         */
        protected BaseTaskWrapper<?, T> mPreTaskWrapper;
        protected Task<T, V> mTask;
        protected IHandleException mHandleException;
        protected BaseSchedule mHandleExceptionSchedule;

        private V runChain() throws InterruptedException, ExecutionException {
            if (mTask == null) {
                return null;
            }

            if (mPreTaskWrapper != null) {
                T param = mPreTaskWrapper.runChain();
                // A null result is not passed on, so the next task keeps whatever param it already
                // had, which is null unless set earlier.
                if (param != null) {
                    mTask.accept(param);
                }
            }

            // Blocks this worker thread until the task finishes on its own schedule.
            return mTask.execute();
        }

        public final void execute() {
            // The worker pool hands this runnable to an idle or new thread, so execute returns at
            // once.
            Schedulers.workerSchedule().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        runChain();
                    } catch (Exception e) {
                        // With both handler and schedule set, the callback goes to that schedule's
                        // executor; with only a handler, it runs on the worker thread; with
                        // neither, the trace is printed. Failures from earlier steps arrive here
                        // too, since they propagate up through runChain.
                        if (mHandleException != null && mHandleExceptionSchedule != null) {
                            final Exception exception = e;
                            mHandleExceptionSchedule.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    mHandleException.onException(exception);
                                }
                            });
                        } else if (mHandleException != null) {
                            mHandleException.onException(e);
                        } else {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            boolean result = true;
            if (mPreTaskWrapper != null) {
                boolean cancelPre = mPreTaskWrapper.cancel(mayInterruptIfRunning);
                boolean cancelCurrent = mTask.cancel(mayInterruptIfRunning);
                // The non-short-circuit & means every step's cancel is attempted even after one
                // returns false; the result is true only if all of them succeed.
                result = cancelPre & cancelCurrent;
            } else {
                if (mTask != null) {
                    result = mTask.cancel(mayInterruptIfRunning);
                } else {
                    result = false;
                }
            }
            return result;
        }

        public void cancelIfNeeded() {
            // Marks every step back to the first, whether or not it has started.
            if (mPreTaskWrapper != null) {
                mPreTaskWrapper.cancelIfNeeded();
            }

            if (mTask != null) {
                mTask.cancelIfNeeded();
            }
        }

        /**
         * Applies only to the wrapper it is called on, and only the wrapper that execute runs from
         * catches failures, so set it there.
         */
        public BaseTaskWrapper onException(BaseSchedule schedule, IHandleException handleException) {
            mHandleExceptionSchedule = schedule;
            mHandleException = handleException;
            return this;
        }
    }

    public interface IHandleException {
        public void onException(Exception e);
    }
}
