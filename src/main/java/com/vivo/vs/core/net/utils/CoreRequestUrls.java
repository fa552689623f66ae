/*
 * Builds the full URL of each core API call by appending a path to CommonUrls.getHost(), which
 * reads the vs.host.api system property and falls back to a default. The strings are fixed when
 * the class initialises, so a later change to the property does not reach them. The system-time
 * path sits at the host root, not under api/.
 */
package com.vivo.vs.core.net.utils;

public class CoreRequestUrls {
    //登录接口
    public static final String LOGIN = CommonUrls.getHost() + "api/login";

    //用户详情
    public static final String QUER_USERINFO = CommonUrls.getHost() + "api/userInfo";

    //常玩游戏接口
    public static final String GET_OFTEN = CommonUrls.getHost() + "api/oftenGameList";

    //申请好友
    public static final String APPLY_FRIDENDS = CommonUrls.getHost() + "api/applyFrineds";

    //批量查询用户信息
    public static final String QUERY_BATCHUSERLIST = CommonUrls.getHost() + "api/batchUserList";

    //刷新在线人数
    public static final String REFRESH_ONLINE_NUM = CommonUrls.getHost() + "api/refreshOnlineNum";

    //系统时间
    public static final String GET_SYSTEMTIME = CommonUrls.getHost()+"systemTime";

    //上传地理信息
    public static final String UPLOAD_GEOGRAPHIC = CommonUrls.getHost() + "api/uploadGeographic";

    //添加黑名单
    public static final String ADD_BLACKLIST = CommonUrls.getHost() + "api/user/addBlackList";

    //移除黑名单
    public static final String REMOVE_BLACKLIST = CommonUrls.getHost() + "api/user/removeBlackList";
}
