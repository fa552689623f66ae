/*
 * Holds one home-page module as read from the server: its id, page position, card type, title,
 * description and the game ids it lists, exposed through getters only.
 */
package com.vivo.vs.game.bean;

import java.util.List;

/**
 * A home module. type: 1 cp, 2 important, 3 fictitious, 4 cp-all, 5 four-grid.
 */
public class GameModuleBean {

    private String moduleId;
    /**
     * Position of the module on the home page; FourGridView reports it as module_postion on a tap.
     */
    private int seqNum;
    private int type;
    private int showCount;
    private String title;
    private String desc;
    private List<GameIdBean> gameList;

    public String getModuleId() {
        return moduleId;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public int getType() {
        return type;
    }

    public int getShowCount() {
        return showCount;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<GameIdBean> getGameList() {
        return gameList;
    }
}
