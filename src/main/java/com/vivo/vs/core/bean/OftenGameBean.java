package com.vivo.vs.core.bean;

import java.util.List;

/**
 * Answer of api.queryoftengamelist: the games a user plays most.
 */
public class OftenGameBean extends ReturnCommonBean {

    private List<OftenGame> playGamesList;

    public List<OftenGame> getPlayGamesList() {
        return playGamesList;
    }

    public static class OftenGame {
        private int gameId;

        public int getGameId() {
            return gameId;
        }
    }
}
