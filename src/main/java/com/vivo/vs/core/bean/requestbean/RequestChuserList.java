/*
 * Parameters of a batch user query: the users' ids as UserIdBean entries and a type number, both
 * write-only.
 */
package com.vivo.vs.core.bean.requestbean;

import com.vivo.vs.core.bean.UserIdBean;

import java.util.List;

/**
 * Parameters of api.querybatchuserlist.
 */
public class RequestChuserList extends RequestBase {

    private List<UserIdBean> userIdsList;

    private int type;

    public void setUserIdsList(List<UserIdBean> userIdsList) {
        this.userIdsList = userIdsList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
