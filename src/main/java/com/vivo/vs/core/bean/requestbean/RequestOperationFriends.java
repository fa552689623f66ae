package com.vivo.vs.core.bean.requestbean;

/**
 * Parameters of api.applyfriends (status 0 asks, 1 agrees) and of the black list services.
 */
public class RequestOperationFriends extends RequestBase {

    private int targetUserId;

    private int status;

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
