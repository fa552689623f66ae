/*
 * Result codes for network calls: zero for success, -1001 to -1005 for client-side failures, and
 * positive codes sent by the server. CommonErrorHandler matches the four add-friend codes.
 * AGREE_FRIENDS is declared Integer rather than int, so == unboxes it only when the other side is
 * a primitive.
 */
package com.vivo.vs.core.net.utils;

public class NetCodeConstants {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 手机网络连接不可用
     */
    public static final int CLIENT_NET_INVALID = -1001;

    /**
     * 网络请求失败
     */
    public static final int CLIENT_REQUEST_FAILED = -1002;

    /**
     * 数据为空
     **/
    public static final int CLIENT_DATA_EMPTY = -1003;

    /**
     * 数据格式有问题
     **/
    public static final int CLIENT_DATA_FORMAT_ERROR = -1004;

    /**
     * 连接错误
     **/
    public static final int CLIENT_CONNECT_ERROR = -1005;


    /*********************************** 错误码 **********************************/
    /**
     * token失效
     */
    public static final int TOKEN_INVALID = 10007;


    /*********************************** 加好友错误码 **********************************/

    public static final Integer AGREE_FRIENDS = 30002;
    /**
     * 好友关系异常：已经是好友
     */
    public static final int ALREADY_IS_FRIEND = 10009;

    /**
     * 通过好友失败，他的黑名单中有你
     */
    public static final int IN_OTHER_BLACKLIST = 30003;

    /**
     * 通过好友失败，你的黑名单中有TA
     */
    public static final int IN_MY_BLACKLIST = 30004;
}
