package com.vivo.vs.bean.requestbean;

/**
 * 获取多个游戏信息参数
 */
public class RequestGameInfos extends RequestBase {
}
