package com.vivo.vs.accom.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestBase;

/**
 * The signed-in user's lists (friends, friend applications, unread applications).
 */
public class RequestFriends extends RequestBase {

    private long lastMsgId;

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }
}
