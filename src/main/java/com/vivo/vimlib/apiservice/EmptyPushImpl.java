/*
 * A fallback push implementation that does no work and only logs a debug line per call.
 */
package com.vivo.vimlib.apiservice;

import com.vivo.ic.VLog;

public class EmptyPushImpl implements PushInterface {
    @Override
    public void startWork() {
        VLog.d("EmptyPushImpl", "empty startWork");
    }

    @Override
    public void bindPush() {
        VLog.d("EmptyPushImpl", "empty bindPush");
    }
}
