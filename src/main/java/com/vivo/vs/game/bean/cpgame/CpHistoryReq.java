/*
 * Request body for a battle's record: it adds game id, room id and the device location to the
 * RequestBase fields, and is written through setters only.
 */
package com.vivo.vs.game.bean.cpgame;

import com.vivo.vs.core.bean.requestbean.RequestBase;

/**
 * 请求一局对战的战绩
 */
public class CpHistoryReq extends RequestBase {

    private int gameId;
    private int roomId;
    private double latitude;
    private double longitude;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
