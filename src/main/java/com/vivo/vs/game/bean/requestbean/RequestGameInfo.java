/*
 * Request body asking for a user's grade and ranking in one game: the game id, the device location
 * and the queried user, added to the RequestBase fields through setters only.
 */
package com.vivo.vs.game.bean.requestbean;

import com.vivo.vs.core.bean.requestbean.RequestBase;

/**
 * 请求用户在某个游戏中的段位和排名
 */
public class RequestGameInfo extends RequestBase {

    private int gameId;
    private double latitude;
    private double longitude;
    private int queryUserId;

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
