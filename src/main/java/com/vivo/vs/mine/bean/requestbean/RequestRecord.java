package com.vivo.vs.mine.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestBase;

/**
 * A page of a player's match records, from the cursor the last page returned.
 */
public class RequestRecord extends RequestBase {

    private int cursor;
    private int pageCount;
    private int queryUserId;

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setQueryUserId(int queryUserId) {
        this.queryUserId = queryUserId;
    }
}
