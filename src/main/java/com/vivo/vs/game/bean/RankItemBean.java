/*
 * Carries one ranking-screen row as plain mutable fields: the user's id, nickname, avatar URL and
 * nickname message, with the score and rank. Each field is set and read through a paired setter
 * and getter.
 */
package com.vivo.vs.game.bean;

/**
 * One row of the ranking screen: a ranking entry joined with the user's profile.
 */
public class RankItemBean {

    private int userId;
    private String nickName;
    private String headUrl;
    private String nickMessage;
    private int score;
    private int rank;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickMessage() {
        return nickMessage;
    }

    public void setNickMessage(String nickMessage) {
        this.nickMessage = nickMessage;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
