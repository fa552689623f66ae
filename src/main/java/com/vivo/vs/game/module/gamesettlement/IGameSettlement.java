/*
 * Callbacks that a settlement screen implements to receive user-info, battle-record and
 * friend-request results from its presenter.
 */
package com.vivo.vs.game.module.gamesettlement;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.bean.PersonalDataBean;

public interface IGameSettlement extends BaseView {
    void onUserInfoSuccessful(String nickName, String photoUrl, String sex);
    void onUserInfoFailed();
    /**
     * The eleven values arrive by position, so implementers and callers must keep this exact
     * parameter order.
     */
    void updateGrade(int userScore, int userRank, int status, int gradeChange, String levelName,int scores, int seconds, String curLevelName, int curScores, int curSeconds, int addRankIcon);
    void updateGradeFailed();
    void setQueryUserInfo(PersonalDataBean response);
    void applyFriends();
}
