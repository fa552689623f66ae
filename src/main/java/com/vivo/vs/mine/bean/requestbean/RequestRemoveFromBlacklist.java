/*
 * Request to take the player targetUserId off the blacklist, on top of the fields RequestBase
 * carries.
 */
package com.vivo.vs.mine.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestBase;

public class RequestRemoveFromBlacklist extends RequestBase {

    private int targetUserId;

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }
}
