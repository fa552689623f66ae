package com.vivo.vs.accom.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestBase;

/**
 * A user looked up by the id typed on the search screen.
 */
public class RequestSearchInfo extends RequestBase {

    private long queryUserId;

    public void setQueryUserId(long queryUserId) {
        this.queryUserId = queryUserId;
    }
}
