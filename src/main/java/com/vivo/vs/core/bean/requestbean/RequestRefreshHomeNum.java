/*
 * Carries a single write-only type number for the online count refresh.
 */
package com.vivo.vs.core.bean.requestbean;

/**
 * Parameters of api.refreshonlinenum.
 */
public class RequestRefreshHomeNum extends RequestBase {

    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
