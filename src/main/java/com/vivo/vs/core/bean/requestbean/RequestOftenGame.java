/*
 * Names the user whose most-played games are asked for, plus a type number; both are write-only.
 */
package com.vivo.vs.core.bean.requestbean;

/**
 * Parameters of api.queryoftengamelist.
 */
public class RequestOftenGame extends RequestBase {

    private int targetUserId;

    private int type;

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
