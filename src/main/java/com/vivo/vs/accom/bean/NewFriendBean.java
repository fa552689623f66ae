package com.vivo.vs.accom.bean;

/**
 * One friend application record: status 0 waiting, 1 agreed, 2 refused; type 1 sent by me, 2 sent
 * to me.
 */
public class NewFriendBean {

    private long msgId;
    private int userId;
    private int status;
    private int type;

    public long getMsgId() {
        return msgId;
    }

    public int getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
