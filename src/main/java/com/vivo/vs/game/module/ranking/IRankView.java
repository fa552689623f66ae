/*
 * Ranking screen callbacks: append a page with its total count, show the empty or network-error
 * state, and set the user's own rank.
 */
package com.vivo.vs.game.module.ranking;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.game.bean.RankItemBean;

import java.util.List;

public interface IRankView extends BaseView {

    void addRankings(List<RankItemBean> list, int totalCount);

    void removeRankings();

    void netError();

    void cleanData();

    void updateRank(int rank);
}
