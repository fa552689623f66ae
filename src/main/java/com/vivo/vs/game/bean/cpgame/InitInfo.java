package com.vivo.vs.game.bean.cpgame;

/**
 * Sent to the H5 game as onInit.
 */
public class InitInfo {

    private int error;

    public void setError(int error) {
        this.error = error;
    }
}
