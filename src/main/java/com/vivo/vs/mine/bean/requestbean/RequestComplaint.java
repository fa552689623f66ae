package com.vivo.vs.mine.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestBase;

/**
 * A report of a player: the reason (1-based), the proof images' URLs joined by commas, and
 * whether the player goes into the reporter's black list too.
 */
public class RequestComplaint extends RequestBase {

    private int targetUserId;
    private int complainType;
    private boolean blackList;
    private String files;

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setComplainType(int complainType) {
        this.complainType = complainType;
    }

    public void setBlackList(boolean blackList) {
        this.blackList = blackList;
    }

    public void setFiles(String files) {
        this.files = files;
    }
}
