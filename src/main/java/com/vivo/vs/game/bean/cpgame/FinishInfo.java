package com.vivo.vs.game.bean.cpgame;

/**
 * Sent to the H5 game as onFinish with the game result.
 */
public class FinishInfo {

    private int result;

    public void setResult(int result) {
        this.result = result;
    }
}
