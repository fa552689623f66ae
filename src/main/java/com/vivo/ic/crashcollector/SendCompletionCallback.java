/*
 * Counts upload results for one batch and, once every record in the batch has reported, hands the
 * failed records back to the collector to be stored.
 */
package com.vivo.ic.crashcollector;

import com.vivo.ic.crashcollector.net.SendCallback;
import com.vivo.ic.crashcollector.model.CollectorInfo;

import java.util.List;

/**
 * 服务器返回结果的回调
 */
final class SendCompletionCallback implements SendCallback {
    final CrashCollector collector;
    final List allInfos;

    SendCompletionCallback(CrashCollector collector, List list) {
        this.collector = collector;
        this.allInfos = list;
    }

    @Override
    public final void onSendResult(CollectorInfo collectorinfo, boolean flag) {
        collector.mSendCount++; //统计发送结果数量
        if (!flag)
            collector.mSendFailedList.add(collectorinfo); //服务器发送结果失败放入失败列表
        // Example: with a batch of 3 and one failure, that one record is saved on the third
        // result; with no failures nothing is saved here.
        if (collector.mSendCount == allInfos.size() && !collector.mSendFailedList.isEmpty())
            //所有消息返回且失败列表不为空就更新存储列表
            collector.saveCrashList(collector.mSendFailedList);
    }
}
