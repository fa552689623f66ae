package com.vivo.push.server.mqtt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the MQTT callbacks one at a time off the MQTT client's threads. */
final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
