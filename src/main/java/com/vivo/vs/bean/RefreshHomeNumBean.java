/*
 * Refresh result for the home page: a list of per-game entries with module id, game id, sequence
 * number and online count, plus a notice string.
 */
package com.vivo.vs.bean;

import java.util.List;

public class RefreshHomeNumBean extends ReturnCommonBean{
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
     * Non-static inner class with the same four values as GameIdBean, but here seqNum is an int
     * where GameIdBean uses a String, so values cannot move between them without conversion.
     */
    public class GameList {
        private int moduleGameId;
        private int gameId;
        private int seqNum;
        private int onlineCount;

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
