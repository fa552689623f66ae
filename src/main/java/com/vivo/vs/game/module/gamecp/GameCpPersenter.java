/*
 * Issues two independent network requests for the battle screen and forwards their results to the
 * bound IGameCpView. getData sends a prepared RequestGameInfo to the ranking-info service and
 * passes on the score, ranking, grade name, level and progress. getUserInfo builds its own request
 * from the cached login and the shared coordinates and passes on the queried user's nickname,
 * photo and sex. Each result, success or failure, goes through the same view check before reaching
 * the view.
 */
package com.vivo.vs.game.module.gamecp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestInfo;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.utils.CoreConstant;
import com.vivo.vs.game.bean.cpgame.CpHistoryRsp;
import com.vivo.vs.game.bean.requestbean.RequestGameInfo;
import com.vivo.vs.game.net.GameRequestUrls;

/**
 * Loads the player's grade in the game and, once matched, the opponent's profile. Responses that
 * arrive after the screen has closed are dropped.
 */
public class GameCpPersenter extends BasePresenter<IGameCpView> {

    public GameCpPersenter(Context context, IGameCpView iView) {
        super(context, iView);
    }

    /**
     * The caller fills in the request, including the game and the queried user; the response is
     * parsed as CpHistoryRsp.
     */
    public void getData(RequestGameInfo requestGameInfo) {
        NetWork.url(GameRequestUrls.GET_GAME_RANKINFO)
                .requestData(requestGameInfo)
                .requestService("api.rankinginfo")
                .reponseClass(CpHistoryRsp.class)
                .callBack(new NetWork.ICallBack<CpHistoryRsp>() {
                    @Override
                    public void onRequestFinish(@NonNull CpHistoryRsp response) {
                        if (iView == null || iView.isFinishing()) {
                            return;
                        }
                        // Argument order matters: the rank name goes to the grade parameter and
                        // the rank number to level, following the IGameCpView signature.
                        iView.updateGrade(response.getScore(), response.getRanking(), response.getRankName(),
                                response.getRankNumber(), response.getRankProgressBar());
                    }

                    @Override
                    public void onRequestFail(int errorCode, String message) {
                        if (iView == null || iView.isFinishing()) {
                            return;
                        }
                        // The error code and message are not passed on; the view only learns that
                        // the grade request failed.
                        iView.updateGradeFailed();
                    }
                })
                .execute();
    }

    public void getUserInfo(int queryUserId) {
        RequestInfo requestInfo = new RequestInfo();
        // The token and id identify the signed-in caller from the cache, while queryUserId names
        // the user whose profile is returned.
        requestInfo.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestInfo.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestInfo.setQueryUserId(queryUserId);
        // The location comes from the shared CoreConstant values, not from a fix taken here.
        requestInfo.setLatitude(CoreConstant.LATITUDE);
        requestInfo.setLongitude(CoreConstant.LONGITUDE);
        NetWork.url(GameRequestUrls.QUER_USERINFO)
                .requestData(requestInfo)
                .requestService("api.queryuserinfo")
                .reponseClass(PersonalDataBean.class)
                .callBack(new NetWork.ICallBack<PersonalDataBean>() {
                    @Override
                    public void onRequestFinish(@NonNull PersonalDataBean response) {
                        if (iView == null || iView.isFinishing()) {
                            return;
                        }
                        iView.onUserInfoSuccessful(response.getNickName(), response.getPhotoUrl(), response.getSex());
                    }

                    @Override
                    public void onRequestFail(int errorCode, String message) {
                        if (iView == null || iView.isFinishing()) {
                            return;
                        }
                        iView.onUserInfoFailed();
                    }
                })
                .execute();
    }
}
