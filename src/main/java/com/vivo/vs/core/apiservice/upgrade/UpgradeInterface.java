/*
 * Upgrade operations: initialization, a version check with a flag, and stopping the query.
 */
package com.vivo.vs.core.apiservice.upgrade;

import android.content.Context;

public interface UpgradeInterface {

    /**
     * 在主module中初始化
     */
    void initUpgrade();

    void versionUpgradeCheck(Context context,int flag);

    void doStopQuery();
}
