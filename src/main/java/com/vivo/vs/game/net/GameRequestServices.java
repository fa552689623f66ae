/*
 * Holds the request-name keys for game requests, added to the core keys inherited from
 * CoreRequestServices; each constant here has a same-named address constant in GameRequestUrls.
 */
package com.vivo.vs.game.net;

import com.vivo.vs.core.net.utils.CoreRequestServices;

/**
 * 游戏相关请求标记类
 */

public class GameRequestServices extends CoreRequestServices
{
    /**
     * 获取对战记录
     */
    public static final String GET_CP_INFO = "api.getbattlerecord";
    /**
     * 获取游戏排行信息
     */
    public static final String GET_GAME_RANK_DETAILS = "api.rankshowlist";
    /**
     * 获取游戏列表
     */
    public static final String GET_GAMEINFOS = "api.gameList";
    /**
     * Ranking-info key; its address is GameRequestUrls.GET_GAME_RANKINFO, under the path
     * api/rankingInfo.
     */
    public static final String GET_GAME_RANKINFO = "api.rankinginfo";
    /**
     * Ranking-list key; its address is GameRequestUrls.GET_GAME_RANKINGLIST.
     */
    public static final String GET_GAME_RANKINGLIST = "api.rankinglist";
    /**
     * 主界面信息接口
     */
    public static final String HOME_INFO = "api.homeinfo";

}
