/*
 * Holds the dotted method names of the core API calls, one constant per call, such as login, user
 * lookup, friend requests, online counts and blacklist edits. Each of the ten constants has a URL
 * constant of the same name in CoreRequestUrls.
 */
package com.vivo.vs.core.net.utils;

public class CoreRequestServices {

    //获取系统时间
    public static final String GET_SYSTEMTIME = "api.getSystemTime";

    //登录
    public static final String LOGIN = "api.login";

    //用户详情
    public static final String QUER_USERINFO = "api.queryuserinfo";

    //常玩游戏接口
    public static final String GET_OFTEN = "api.queryoftengamelist";

    //申请好友
    public static final String APPLY_FRIDENDS = "api.applyfriends";

    //批量查询用户
    public static final String QUERY_BATCHUSERLIST = "api.querybatchuserlist";

    //刷新在线人数
    public static final String REFRESH_ONLINE_NUM = "api.refreshonlinenum";

    //上传地理信息
    public static final String UPLOAD_GEOGRAPHIC = "api.uploadgeographic";

    //添加黑名单
    public static final String ADD_BLACKLIST = "api.blacklist.add";

    //移除黑名单
    public static final String REMOVE_BLACKLIST = "api.blacklist.remove";
}
