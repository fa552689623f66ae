package com.vivo.vs.game.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestHybridBase;

/**
 * 已登录用户请求首页信息（userId 和 authToken 在 RequestBase 中）
 */
public class RequestHome extends RequestHybridBase {
}
