/*
 * Describes one rank step for display: a score interval from intervalMin to intervalMax, a rank
 * number and name, a smallRankScore value and a show flag. It is a plain holder: no method checks
 * that intervalMin is at most intervalMax or that steps do not overlap.
 */
package com.vivo.vs.core.bean;

public class RankDetailsBean {

    private int intervalMax;
    private int intervalMin;
    private int rankNumber;
    private String rankName;
    private int smallRankScore;
    /**
     * Defaults to false; isShow and setShow are its accessors.
     */
    private boolean show;

    public int getIntervalMax() {
        return intervalMax;
    }

    public void setIntervalMax(int intervalMax) {
        this.intervalMax = intervalMax;
    }

    public int getIntervalMin() {
        return intervalMin;
    }

    public void setIntervalMin(int intervalMin) {
        this.intervalMin = intervalMin;
    }

    public int getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(int rankNumber) {
        this.rankNumber = rankNumber;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getSmallRankScore() {
        return smallRankScore;
    }

    public void setSmallRankScore(int smallRankScore) {
        this.smallRankScore = smallRankScore;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
