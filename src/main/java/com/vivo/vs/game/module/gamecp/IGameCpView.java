package com.vivo.vs.game.module.gamecp;

import com.vivo.vs.core.base.ui.BaseView;

/**
 * Callbacks that deliver the player's grade in the game and the matched opponent's profile.
 */
public interface IGameCpView extends BaseView {

    void updateGrade(int score, int rank, String grade, int level, int progress);

    void updateGradeFailed();

    void onUserInfoSuccessful(String nickName, String headUrl, String sex);

    void onUserInfoFailed();
}
