/*
 * No-op UpgradeInterface whose three methods only write a debug log. UpgradeFactory returns it
 * when no real provider is registered, so callers need no null check.
 */
package com.vivo.vs.core.apiservice.upgrade;

import android.content.Context;

import com.vivo.ic.VLog;

/**
 * 用以防止空检测
 */

public class EmptyUpgradeImpl implements UpgradeInterface{
    @Override
    public void initUpgrade() {
        VLog.d("EmptyUpgradeImpl", "empty initUpgrade");
    }

    @Override
    public void versionUpgradeCheck(Context context, int flag) {
        VLog.d("EmptyUpgradeImpl", "empty versionUpgradeCheck");
    }

    @Override
    public void doStopQuery() {
        VLog.d("EmptyUpgradeImpl", "empty doStopQuery");
    }
}
