/*
 * Holds one user id; setUserId returns this, so calls can be chained.
 */
package com.vivo.vs.core.bean;

public class UserIdBean {

    private int userId;

    public int getUserId() {
        return userId;
    }

    public UserIdBean setUserId(int userId) {
        this.userId = userId;
        return this;
    }
}
