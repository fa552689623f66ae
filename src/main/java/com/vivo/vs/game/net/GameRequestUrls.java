/*
 * Builds full request addresses by putting CommonUrls.getHost() in front of each path. Because the
 * fields are static final, the host is read only once, when the class is first initialized. A
 * later host change does not reach these constants.
 */
package com.vivo.vs.game.net;

import com.vivo.vs.core.net.utils.CommonUrls;
import com.vivo.vs.core.net.utils.CoreRequestUrls;

/*
* 游戏相关接口地址管理类
*/

public class GameRequestUrls extends CoreRequestUrls {

    /**
     * 获取对战记录
     */
    public static final String GET_CP_INFO =CommonUrls.getHost()+  "api/battleRecored";

    /**
     * 获取游戏排行信息
     */
    public static final String GET_GAME_RANK_DETAILS = CommonUrls.getHost()+"api/rankShowList";

    /**
     * 获取游戏列表
     */
    public static final String GET_GAMEINFOS = CommonUrls.getHost()+"api/gameList";

    /**
     * Ranking-info address, the counterpart of GameRequestServices.GET_GAME_RANKINFO.
     */
    public static final String GET_GAME_RANKINFO =CommonUrls.getHost()+"api/rankingInfo";

    /**
     * Ranking-list address, the counterpart of GameRequestServices.GET_GAME_RANKINGLIST.
     */
    public static final String GET_GAME_RANKINGLIST = CommonUrls.getHost()+"api/rankingList";

    /**
     * 主界面信息接口
     */
    public static final String HOME_INFO = CommonUrls.getHost()+"api/homeInfo";

}
