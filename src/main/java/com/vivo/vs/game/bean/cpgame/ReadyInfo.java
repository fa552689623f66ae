package com.vivo.vs.game.bean.cpgame;

/**
 * Sent to the H5 game as onReady when a player is ready.
 */
public class ReadyInfo {

    private int userId;
    private String userData;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
