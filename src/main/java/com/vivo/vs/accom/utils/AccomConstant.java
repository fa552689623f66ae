/*
 * Shared constants for chat and friends. They cover online state, message type strings, friend
 * request state and direction, the temporary-friend duration, list load modes, chat panel values
 * and the minimum id length. Several groups reuse the same values, for example ON_LINE,
 * NEW_FRIEND, FRENDS_STATE_OK, FRENDS_ME_ADD, YES_FRIEND and TYPE_REFRESH are all 1. Compare a
 * value only against constants of its own group.
 */
package com.vivo.vs.accom.utils;

import com.vivo.vs.core.utils.CoreConstant;

public class AccomConstant extends CoreConstant {

    public static final int ON_LINE = 1;//在线
    public static final int NO_ON_LINE = 0;//离线

    public static final String TEXT_MESSAGE = "RC:TxtMsg";//文字消息
    public static final String GAME_MESSAGE = "app:GameMsg" ;//游戏消息
    public static final String DYNAMIC_MESSAGE = "app:DynamicMsg" ;//动态消息
    public static final String UPDATE_FRIEND_MESSAGE = "app:UpdateRelationMsg";//更新好友消息
    public static final String INVALID_MESSAGE = "app:InvalidMsg";//无效消息
    public static final int NEW_FRIEND = 1;//新朋友

    public static final int FRENDS_STATE_VALIDATE = 0;//申请好友
    public static final int FRENDS_STATE_OK = 1;//同意好友
    public static final int FRENDS_STATE_REFUSE = 2;//拒绝好友
    public static final int FRENDS_ME_ADD = 1;//我加他
    public static final int FRENDS_OTHER_ADD = 2;//他加我


    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds. The product is computed in int and fits
     * before widening to long.
     */
    public static final long TEMPORARY_FRIEND_TIME = 24 * 60 * 60 * 1000;//临时好友24小时
    public static final int YES_FRIEND = 1;//好友
    public static final int NO_FRIEND = 0;//非好友

    public static final int TYPE_REFRESH = 1;//刷新数据
    public static final int TYPE_LOAD_MORE = 2;//加载历史数据
    public static final float CHAT_PANEL_INDICATOR_SPACE_RATIO = 2.67f;
    public static final int INVITATION_GAME_TIME = 60;//发出游戏邀请倒计时

    public static final int CP_WAIT_TIME = 50;

    /**
     * SearchFriendsActivity shows its search row only once the input has at least this many
     * characters.
     */
    public static final int ID_MIN_LENGTH = 7;//id最小长度
}
