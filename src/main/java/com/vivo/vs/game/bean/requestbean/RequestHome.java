package com.vivo.vs.game.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestHybridBase;

/**
 * 已登录用户请求首页信息
 */
public class RequestHome extends RequestHybridBase {

    private int userId;
    private String authToken;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
