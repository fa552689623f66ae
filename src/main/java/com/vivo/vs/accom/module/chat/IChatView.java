/*
 * Callbacks that a chat screen implements, on top of BaseView, so the logic behind it can push
 * online status, friend state, refresh completion, game refusal and game launch requests to the
 * UI. startGameWebView and startLoadingGame take the same parameter list.
 */
package com.vivo.vs.accom.module.chat;

import com.vivo.vs.accom.bean.BatchUserOnLineBean;
import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.protoc.ClientProto;

public interface IChatView extends BaseView {

    void updateOnLine(BatchUserOnLineBean onLine);

    void setRefreshComplete();

    void showNullGameDialog();

    void setFriendState(PersonalDataBean personalData);

    void goneAddFriendView();

    void refuseGame(int game_id);

    void startGameWebView(String url, int orientation, String game_name, String gameUrl, String gameId, int screen, int gameType, int game_id, int score);

    void startLoadingGame(String url,int orientation,String game_name, String gameUrl, String gameId, int screen, int gameType, int game_id, int score);

    void sendGameDeal(int active_uid, ClientProto.InviteDeal active_deal);
}
