package com.vivo.vs.game.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestBase;

/**
 * @Description: 请求游戏列表
 */
public class RequestGameInfos extends RequestBase {
}
