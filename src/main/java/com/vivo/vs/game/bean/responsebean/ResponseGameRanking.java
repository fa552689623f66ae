package com.vivo.vs.game.bean.responsebean;

import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.game.bean.RankingItemBean;

import java.util.List;

/**
 * 排行榜: the rows, the player's own ranking and, once cached, the game they belong to.
 */
public class ResponseGameRanking extends ReturnCommonBean {

    /**
     * 0 when the list was built.
     */
    private int result;
    private int ranking;
    private int gameId;
    private List<RankingItemBean> rankingItemBeans;

    public int getResult() {
        return result;
    }

    public int getRanking() {
        return ranking;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public List<RankingItemBean> getRankingItemBeans() {
        return rankingItemBeans;
    }
}
