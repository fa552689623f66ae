/*
 * Holds one shared value naming where the player last entered a game from; it starts as BANNER,
 * and setSource replaces it with any string, the constants being the values used for it.
 */
package com.vivo.vs.bean.cache;

/**
* 游戏来源
 */
public class GameSource {

    public static final String BANNER = "banner";//banner位置
    public static final String CHAT = "chat";  // 聊天页面
    public static final String HOME_ICON = "home_icon";
    public static final String GAME_LIST = "game_list";//游戏列表页面
    public static final String ONCE_MORE = "once_more";

    private static GameSource gameSource;

    //上次进入游戏的来源
    private String source = BANNER;

    private GameSource() {

    }

    public static GameSource getInstance() {
        if (gameSource == null) {
            gameSource = new GameSource();
        }
        return gameSource;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
