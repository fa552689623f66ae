/*
 * Shared holder for a string tag that says where the latest game start came from, normally one of
 * the constants below. It starts as "banner", which is the value of BANNER.
 */
package com.vivo.vs.core.bean.cache;

/**
 * <p>
 * 标识开始游戏的来源
 */

public class GameSource {


    public static final String BANNER = "banner";                   //banner
    public static final String HOME_ICON = "home_icon";             //首页表情
    public static final String ONCE_MORE = "once_more";             //再来一局
    public static final String CHAT = "chat";                       //聊天轮盘
    public static final String LAST_PLAY = "last_played";           //最近玩过
    public static final String GAME_LIST = "game_list";             //矩阵型游戏列表



    private String source = "banner"; //默认是来自banner


    private static GameSource gameSource;

    private GameSource() {
    }

    public static GameSource getInstance() {
        if (null == gameSource) {
            gameSource = new GameSource();
        }
        return gameSource;
    }

    public String getSource() {
        return source;
    }

    /**
     * Any string is accepted as is, including null or a value outside the constants.
     */
    public void setSource(String source) {
        this.source = source;
    }
}
