package com.vivo.vs.game.bean;

/**
 * One row of the ranking list as the server sends it.
 */
public class RankingItemBean {

    private int userId;
    private int score;
    private int rankNumber;

    public int getUserId() {
        return userId;
    }

    public int getScore() {
        return score;
    }

    public int getRankNumber() {
        return rankNumber;
    }
}
