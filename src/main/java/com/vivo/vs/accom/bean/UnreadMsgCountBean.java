package com.vivo.vs.accom.bean;

import com.vivo.vs.core.bean.ReturnCommonBean;

/**
 * The number of friend applications newer than the last one the user has seen.
 */
public class UnreadMsgCountBean extends ReturnCommonBean {

    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
