/*
 * Carries a game list response, adding a list of GameInfo entries to the inherited common return
 * fields. Each GameInfo describes one game with its link, id, name, description, online count,
 * three image addresses, version, validation string and mode. Nothing here sorts, filters or
 * checks the entries.
 */
package com.vivo.vs.core.bean;

import java.util.List;

public class GameListBean extends ReturnCommonBean {
    /**
     * Stays null until setGameList is called; getGameList returns the stored list itself, so
     * changes a caller makes to it show up here.
     */
    private List<GameInfo> gameList;

    public List<GameInfo> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameInfo> gameList) {
        this.gameList = gameList;
    }

    /**
     * A static nested class, so a GameInfo can be built without an outer GameListBean instance.
     */
    public static class GameInfo {
        private String gameLinkUrl;
        /**
         * Reads 0 until set, like any unset int field.
         */
        private int gameId;
        private String gameName;
        private String gameDesc;
        /**
         * Kept as a String here, whereas RefreshHomeNumBean.GameList keeps its online count as an
         * int.
         */
        private String onlineCount;
        private String gameImageUrl;
        private String gameImageLarge;
        private String gameImageSpread;
        private String gameVer;
        private String gameValidate;
        /**
         * Starts at -1 rather than the usual 0, so getGameMode returns -1 until setGameMode is
         * called.
         */
        private int gameMode = -1;

        public String getGameImageLarge() {
            return gameImageLarge;
        }

        public void setGameImageLarge(String gameImageLarge) {
            this.gameImageLarge = gameImageLarge;
        }

        public String getGameImageSpread() {
            return gameImageSpread;
        }

        public void setGameImageSpread(String gameImageSpread) {
            this.gameImageSpread = gameImageSpread;
        }

        public String getGameLinkUrl() {
            return gameLinkUrl;
        }

        public void setGameLinkUrl(String gameLinkUrl) {
            this.gameLinkUrl = gameLinkUrl;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public String getGameImageUrl() {
            return gameImageUrl;
        }

        public void setGameImageUrl(String gameImageUrl) {
            this.gameImageUrl = gameImageUrl;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGameDesc() {
            return gameDesc;
        }

        public void setGameDesc(String gameDesc) {
            this.gameDesc = gameDesc;
        }

        public String getOnlineCount() {
            return onlineCount;
        }

        public void setOnlineCount(String onlineCount) {
            this.onlineCount = onlineCount;
        }

        public String getGameVer() {
            return gameVer;
        }

        public void setGameVer(String gameVer) {
            this.gameVer = gameVer;
        }

        public String getGameValidate() {
            return gameValidate;
        }

        public void setGameValidate(String gameValidate) {
            this.gameValidate = gameValidate;
        }

        public int getGameMode() {
            return gameMode;
        }

        public void setGameMode(int gameMode) {
            this.gameMode = gameMode;
        }

        /**
         * gameMode is wrapped in single quotes like the string fields even though it is an int, so
         * an unset entry prints gameMode='-1'; null strings print as 'null'.
         */
        @Override
        public String toString() {
            return "GameInfo{" +
                    "gameLinkUrl='" + gameLinkUrl + '\'' +
                    ", gameId=" + gameId +
                    ", gameName='" + gameName + '\'' +
                    ", gameDesc='" + gameDesc + '\'' +
                    ", onlineCount='" + onlineCount + '\'' +
                    ", gameImageUrl='" + gameImageUrl + '\'' +
                    ", gameImageLarge='" + gameImageLarge + '\'' +
                    ", gameImageSpread='" + gameImageSpread + '\'' +
                    ", gameVer='" + gameVer + '\'' +
                    ", gameValidate='" + gameValidate + '\'' +
                    ", gameMode='" + gameMode + '\'' +
                    '}';
        }
    }
}
