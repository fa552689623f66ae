/*
 * Wraps a list of RankDetailsBean entries in the common return fields. toString prints only that
 * list, and each entry uses Object's default text because RankDetailsBean has no toString.
 */
package com.vivo.vs.core.bean;

import java.util.List;

public class RankDetailsResponse extends ReturnCommonBean {

    private List<RankDetailsBean> rankShowList;

    public List<RankDetailsBean> getRankShowList() {
        return rankShowList;
    }

    public void setRankShowList(List<RankDetailsBean> rankShowList) {
        this.rankShowList = rankShowList;
    }

    @Override
    public String toString() {
        return "RankDetailsResponse{" +
            "rankShowList=" + rankShowList +
            '}';
    }
}
