/*
 * Wraps the users returned by one batch user query, along with the common code and message.
 */
package com.vivo.vs.core.bean;

import java.util.List;

/**
 * Answer of api.querybatchuserlist.
 */
public class UserInfosBean extends ReturnCommonBean {

    private List<UserInfoBean> userList;

    public List<UserInfoBean> getUserList() {
        return userList;
    }
}
