/*
 * Factory for schedules: each call returns a new instance with its own lastFuture, while instances
 * of one kind share that kind's static pool. workerSchedule is package-private and used by
 * ThreadManager to drive chains.
 */
package com.vivo.vs.core.utils.threadmanager;

public class Schedulers {

    public static BaseSchedule compute() {
        return new ComputeSchedule();
    }

    public static BaseSchedule io() {
        return new IoSchedule();
    }

    public static BaseSchedule single() {
        return new SingleSchedule();
    }

    public static BaseSchedule androidMain() {
        return new AndroidMainSchedule();
    }

    static BaseSchedule workerSchedule() {
        return new WorkerSchedule();
    }
}
