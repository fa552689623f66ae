/*
 * Mutable holder for one conversation row. Every field stays at its Java default (0, false or
 * null) until set, and the accompany tab reads the fields when it draws or opens a row.
 */
package com.vivo.vs.accom.bean;

/**
 * One row of the accompany tab's conversation list (ConversationMapper fills it).
 */
public class Conversation {

    /**
     * Passed to ChatActivity with the nickname, head image and AI flag when the row is opened.
     */
    private int userId;
    private String headImg;
    private String nickname;
    private int isFriend;
    /**
     * A value of 1 shows the row's online marker; any other value hides it.
     */
    private int onLineStatus;
    private long offLineTime;
    private boolean aiUser;
    private String message;
    /**
     * Formatted for display by TimeUtil.getConversationTime.
     */
    private long time;
    /**
     * Shown as the row's badge when above 0, and summed over all rows into the tab's unread label.
     */
    private int unReadCount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getOnLineStatus() {
        return onLineStatus;
    }

    public void setOnLineStatus(int onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public long getOffLineTime() {
        return offLineTime;
    }

    public void setOffLineTime(long offLineTime) {
        this.offLineTime = offLineTime;
    }

    public boolean isAiUser() {
        return aiUser;
    }

    public void setAiUser(boolean aiUser) {
        this.aiUser = aiUser;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
