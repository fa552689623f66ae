package com.vivo.vs.core.bean.requestbean;

/**
 * Parameters of the grade details of one game.
 */
public class RequestRankDetails extends RequestBase {

    private int gameId;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
