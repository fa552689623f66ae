/*
 * Receives each upload outcome: the record sent and whether the server accepted it.
 */
package com.vivo.ic.crashcollector.net;

import com.vivo.ic.crashcollector.model.CollectorInfo;

/**
 * 传送Http结果的接口,属于数据层。
 */
public interface SendCallback {
    void onSendResult(CollectorInfo collectorinfo, boolean flag);
}
