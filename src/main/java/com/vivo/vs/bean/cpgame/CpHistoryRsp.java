/*
 * Carries the history-record response fields on top of the common return fields of
 * ReturnCommonBean, each exposed through a plain getter and setter with no checks. The fields have
 * package access, so classes in this package can also read and write them directly.
 */
package com.vivo.vs.bean.cpgame;

import com.vivo.vs.bean.ReturnCommonBean;

/**
 * 历史战绩返回
 */

public class CpHistoryRsp extends ReturnCommonBean {

    /**
     * Until set, every int field reads 0 and every String field reads null.
     */
    int score;//总积分
    int ranking;//总战绩排名
    int battleScore;//积分
    int status;
    /**
     * The ori-prefixed rank group and the unprefixed group hold the same three kinds of value: a
     * name, a number and a progress bar value.
     */
    String oriRankName;
    int oriRankNumber;
    int oriRankProgressBar;
    String rankName;
    int rankNumber;
    int rankProgressBar;
    int rankChange;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getBattleScore() {
        return battleScore;
    }

    public void setBattleScore(int battleScore) {
        this.battleScore = battleScore;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOriRankName() {
        return oriRankName;
    }

    public void setOriRankName(String oriRankName) {
        this.oriRankName = oriRankName;
    }

    public int getOriRankNumber() {
        return oriRankNumber;
    }

    public void setOriRankNumber(int oriRankNumber) {
        this.oriRankNumber = oriRankNumber;
    }

    public int getOriRankProgressBar() {
        return oriRankProgressBar;
    }

    public void setOriRankProgressBar(int oriRankProgressBar) {
        this.oriRankProgressBar = oriRankProgressBar;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(int rankNumber) {
        this.rankNumber = rankNumber;
    }

    public int getRankProgressBar() {
        return rankProgressBar;
    }

    public void setRankProgressBar(int rankProgressBar) {
        this.rankProgressBar = rankProgressBar;
    }

    public int getRankChange() {
        return rankChange;
    }

    public void setRankChange(int rankChange) {
        this.rankChange = rankChange;
    }

    @Override
    public String toString() {
        // Lists all eleven fields of this class but none from ReturnCommonBean; string fields are
        // wrapped in single quotes, so an unset name prints as 'null'.
        return "CpHistoryRsp{" +
                "score=" + score +
                ", ranking=" + ranking +
                ", battleScore=" + battleScore +
                ", status=" + status +
                ", oriRankName='" + oriRankName + '\'' +
                ", oriRankNumber=" + oriRankNumber +
                ", oriRankProgressBar=" + oriRankProgressBar +
                ", rankName='" + rankName + '\'' +
                ", rankNumber=" + rankNumber +
                ", rankProgressBar=" + rankProgressBar +
                ", rankChange=" + rankChange +
                '}';
    }

}
