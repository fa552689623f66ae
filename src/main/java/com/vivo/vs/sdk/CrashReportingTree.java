/*
 * A Timber tree that sends every message to VLog at debug level whatever its priority, only while
 * CommonHelpers.isLogable() is true, and drops the throwable.
 */
package com.vivo.vs.sdk;

import com.vivo.ic.VLog;
import com.vivo.vs.core.unite.utils.CommonHelpers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class CrashReportingTree extends Timber.Tree {
    @Override
    protected boolean isLoggable(@Nullable String tag, int priority) {
        return CommonHelpers.isLogable();
    }

    @Override
    protected void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t) {
        VLog.d(tag, message);
    }
}
