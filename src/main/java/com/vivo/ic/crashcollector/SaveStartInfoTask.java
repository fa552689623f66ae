/*
 * Appends the collector's current launch record to the list read from its file and writes the list
 * back.
 */
package com.vivo.ic.crashcollector;

import com.vivo.ic.crashcollector.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存启动信息
 */
final class SaveStartInfoTask implements Runnable {
    final CrashCollector collector; //持有CrashCollector实例

    SaveStartInfoTask(CrashCollector collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        List list = collector.readObjectFromFile();
        if (list == null) {
            list = new ArrayList();
        }
        // At thirty stored records the whole list is dropped, not just the oldest: 30 entries
        // become 1 after this run.
        if (list.size() >= 30) { //达到上限时重置列表
            Logger.debug("CrashCollector ", "saveStartInfoToFile MAX_CRASH_INFO_SIZE");
            list = new ArrayList();
        }
        list.add(collector.mLaunchInfo);
        collector.writeObjectToFile(list); //将list写入文件
    }
}
