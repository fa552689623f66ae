/*
 * Holds one user from the batch user query: id, profile text and photo, friendship and user type,
 * and online state. After it is filled, only onLineStatus, offLineTime, status and type can be
 * changed.
 */
package com.vivo.vs.core.bean;

/**
 * One user of api.querybatchuserlist (UserInfosBean).
 */
public class UserInfoBean {

    private int userId;
    private String nickName;
    private String photoUrl;
    private String signInfo;
    /**
     * An int flag as sent by the server, not a boolean.
     */
    private int isFriends;
    /**
     * 0 is an AI user.
     */
    private int userType;
    private int onLineStatus;
    private long offLineTime;
    private int status;
    private int type;
    private String sex;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getSignInfo() {
        return signInfo;
    }

    public int getIsFriends() {
        return isFriends;
    }

    public int getUserType() {
        return userType;
    }

    public int getOnLineStatus() {
        return onLineStatus;
    }

    /**
     * Together with setOffLineTime, lets callers update a user's presence on the same object.
     */
    public void setOnLineStatus(int onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public long getOffLineTime() {
        return offLineTime;
    }

    public void setOffLineTime(long offLineTime) {
        this.offLineTime = offLineTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
