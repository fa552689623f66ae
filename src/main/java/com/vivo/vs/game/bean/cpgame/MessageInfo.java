package com.vivo.vs.game.bean.cpgame;

/**
 * Sent to the H5 game as onMessage: a message another player broadcast.
 */
public class MessageInfo {

    private int userId;
    private String message;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
