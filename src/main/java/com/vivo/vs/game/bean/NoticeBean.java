/*
 * Describes one announcement: an id, content, an effective time window given as text, and a
 * confirm-dialog setting. It also keeps local state: the parsed timestamps, cached after the first
 * successful parse, and a dialog show counter. The window strings are parsed with the shared
 * yyyy-MM-dd HH:mm:ss formatter in the device's default time zone. Equality and hashing use only
 * the id, so notices that share an id collapse into one entry in sets and maps.
 */
package com.vivo.vs.game.bean;

import com.vivo.ic.VLog;

import java.text.SimpleDateFormat;

public class NoticeBean {
    private static final String TAG = "NoticeBean";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 无限显示
    public static final int DIALOG_SHOW_ALWAYS = -1;
    // 不显示
    public static final int DIALOG_SHOW_NONE = 0;

    // 消息ID
    private long id;
    // 消息内容，字符串
    private String content;
    // 消息生效开始时间，格式为yyyy-MM-dd HH:mm:ss
    private String effectiveTimeStart;
    // 消息生效结束时间，格式为yyyy-MM-dd HH:mm:ss
    private String effectiveTimeEnd;
    // 是否需要确认弹框,数字,-1:无限显示，0:不显示
    private int showConfirmDialog;

    /**
     * -1 means not yet parsed; only a value above 0 is treated as cached.
     */
    private long mStartTimeStamp = -1;
    private long mEndTimeStamp = -1;
    /**
     * Starts at 0 and changes only through addDialogShowCount and setDialogShowCount.
     */
    private int mDialogShowCount = 0;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEffectiveTimeStart() {
        return effectiveTimeStart;
    }

    public void setEffectiveTimeStart(String effectiveTimeStart) {
        this.effectiveTimeStart = effectiveTimeStart;
    }

    public String getEffectiveTimeEnd() {
        return effectiveTimeEnd;
    }

    public void setEffectiveTimeEnd(String effectiveTimeEnd) {
        this.effectiveTimeEnd = effectiveTimeEnd;
    }

    public int getShowConfirmDialog() {
        return showConfirmDialog;
    }

    public void setShowConfirmDialog(int showConfirmDialog) {
        this.showConfirmDialog = showConfirmDialog;
    }

    public int getDialogShowCount() {
        return mDialogShowCount;
    }

    public void addDialogShowCount() {
        mDialogShowCount++;
    }

    public void setDialogShowCount(int dialogShowCount) {
        mDialogShowCount = dialogShowCount;
    }

    /**
     * Parses effectiveTimeStart once and then reuses the result. A null or malformed string is
     * logged and leaves the value at -1, so the parse is tried again on every later call.
     */
    public long getStartTimeStamp() {
        if (mStartTimeStamp > 0) {
            return mStartTimeStamp;
        }
        try {
            mStartTimeStamp = DATE_FORMAT.parse(effectiveTimeStart).getTime();
        } catch (Exception e) {
            VLog.i(TAG, "getStartTimeStamp error", e);
        }
        return mStartTimeStamp;
    }

    /**
     * Uses the same caching and failure handling as getStartTimeStamp, applied to
     * effectiveTimeEnd.
     */
    public long getEndTimeStamp() {
        if (mEndTimeStamp > 0) {
            return mEndTimeStamp;
        }
        try {
            mEndTimeStamp = DATE_FORMAT.parse(effectiveTimeEnd).getTime();
        } catch (Exception e) {
            VLog.i(TAG, "getEndTimeStamp error", e);
        }
        return mEndTimeStamp;
    }

    @Override
    public boolean equals(Object o) {
        // Two notices with the same id are equal whatever their content; any other object falls
        // back to identity equality.
        if (o instanceof NoticeBean) {
            return ((NoticeBean) o).getId() == this.id;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, which keeps it
        // consistent with equals.
        return (int) (id ^ (id >>> 32));
    }
}
