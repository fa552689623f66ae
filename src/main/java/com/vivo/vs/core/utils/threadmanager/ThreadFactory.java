/*
 * Gives each pool's threads readable names made of the prefix, an underscore and a count starting
 * at 1 per factory, for example IOSchedule_1 and IOSchedule_2; a null name falls back to
 * default_thread.
 */
package com.vivo.vs.core.utils.threadmanager;

import android.support.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactory implements java.util.concurrent.ThreadFactory {

    private AtomicInteger counter = new AtomicInteger();
    private String namePrefix;

    ThreadFactory(String name) {
        if (name == null) {
            name = "default_thread";
        }
        namePrefix = name;
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        final int counterValue = counter.incrementAndGet();
        final String name = namePrefix + "_" + counterValue;
        return new Thread(r, name);
    }
}
