/*
 * Tracks the upload results for one batch of ANR records, counting replies on the shared collector
 * and saving the failed records once every item in the batch has replied.
 */
package com.vivo.ic.crashcollector;

import com.vivo.ic.crashcollector.net.SendCallback;
import com.vivo.ic.crashcollector.model.CollectorInfo;

import java.util.List;

final class AnrSendListener implements SendCallback {
    final CrashCollector collector;
    final List pendingList;

    AnrSendListener(CrashCollector collector, List pendingList) {
        super();
        this.collector = collector;
        this.pendingList = pendingList;
    }

    @Override
    public final void onSendResult(CollectorInfo collectorInfo, boolean isSendSuccess) {
        collector.mAnrSendCount++;
        if(!isSendSuccess) {
            collector.mAnrSendFailedList.add(collectorInfo);
        }
        // The counter and failure list belong to the collector and are reset for each batch, so
        // failures are saved back to the crash file only after the number of replies equals the
        // batch size.
        if(collector.mAnrSendCount == pendingList.size() && !collector.mAnrSendFailedList.isEmpty()) {
            collector.saveCrashList(collector.mAnrSendFailedList);
        }
    }
}
