/*
 * Request body for one game's leaderboard, with the game id, device location and queried user on
 * top of RequestBase. Unlike the other fields, the game id can also be read back.
 */
package com.vivo.vs.game.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestBase;

/**
 * 请求某个游戏的排行榜
 */
public class RequestGameRanking extends RequestBase {

    private int gameId;
    private double latitude;
    private double longitude;
    private int queryUserId;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setQueryUserId(int queryUserId) {
        this.queryUserId = queryUserId;
    }
}
