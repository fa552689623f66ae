/*
 * Carries a refresh of per-game online counts and a notice string on top of the common return
 * fields.
 */
package com.vivo.vs.core.bean;

import java.util.List;

/**
 * 刷新人数Bean
 */

public class RefreshHomeNumBean extends ReturnCommonBean {

    private List<GameList> gameList;
    private String notice;

    public List<GameList> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameList> gameList) {
        this.gameList = gameList;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * An inner class, not a static one, so each GameList holds a reference to an outer
     * RefreshHomeNumBean and can only be created through an outer instance. Unlike
     * GameListBean.GameInfo, it keeps onlineCount as an int.
     */
    public class GameList {
        private int moduleGameId;     //模块游戏id

        private int gameId;           // 游戏id

        private int seqNum;           //顺序号

        private int onlineCount;      //在线人数

        public int getModuleGameId() {
            return moduleGameId;
        }

        public void setModuleGameId(int moduleGameId) {
            this.moduleGameId = moduleGameId;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public int getSeqNum() {
            return seqNum;
        }

        public void setSeqNum(int seqNum) {
            this.seqNum = seqNum;
        }

        public int getOnlineCount() {
            return onlineCount;
        }

        public void setOnlineCount(int onlineCount) {
            this.onlineCount = onlineCount;
        }
    }
}
