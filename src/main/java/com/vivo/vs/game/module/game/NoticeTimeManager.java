/*
 * Answers time questions about a fixed list of notices against Setting.getServerTime(): which
 * notices are live now, and how long until the next start or end time.
 */
package com.vivo.vs.game.module.game;

import android.support.annotation.NonNull;

import com.vivo.vs.core.utils.Setting;
import com.vivo.vs.core.widget.recycler.util.ListUtils;
import com.vivo.vs.game.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeTimeManager {

    private List<NoticeBean> notices;

    public NoticeTimeManager(List<NoticeBean> notices) {
        this.notices = notices;
    }

    /**
     * 获取下一次。距离现在最接近的，时间点（开始或者结束时间）
     * @return -1，表示当前没有公告或者没有下一次公告。否则返回距离该时间点的时长
     */
    public long getNextNoticePoint() {
        if (ListUtils.isNullOrEmpty(notices)) {
            return -1;
        }
        long serverTime = Setting.getServerTime();
        long delta = -1;

        for (NoticeBean notice : notices) {
            long start = notice.getStartTimeStamp() - serverTime;
            long end = notice.getEndTimeStamp() - serverTime;
            // Keeps the smallest non-negative offset. Example: server time 100 and a notice from
            // 80 to 150 give -20 (skipped) and 50; another starting at 120 gives 20, so 20 is
            // returned. A point exactly now yields 0.
            if (start >= 0 && (delta == -1 || start < delta)) {
                delta = start;
            }
            if (end >= 0 && (delta == -1 || end < delta)) {
                delta = end;
            }
        }
        return delta;
    }

    @NonNull
    public List<NoticeBean> getCurrentNoticeList() {
        if (ListUtils.isNullOrEmpty(notices)) {
            return new ArrayList<>();
        }
        long serverTime = Setting.getServerTime();
        List<NoticeBean> nowList = new ArrayList<>();

        for (NoticeBean notice : notices) {
            // Both bounds are inclusive, so a notice counts as live at its exact start and end
            // timestamps.
            if (serverTime >= notice.getStartTimeStamp() && serverTime <= notice.getEndTimeStamp()) {
                nowList.add(notice);
            }
        }
        return nowList;
    }
}
