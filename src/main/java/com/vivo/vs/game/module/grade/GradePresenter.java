/*
 * Fetches a game's rank tiers for the current user and prepares them for the grade screen. The
 * score stored by setGradeData decides which tiers get setShow(true). getRankDetails sends the
 * request, and its callback flags the tiers, reverses them and delivers them to IGradeView, or
 * forwards the failure message. Both paths skip the view once it is null or finishing.
 */
package com.vivo.vs.game.module.grade;

import android.content.Context;
import android.support.annotation.NonNull;

import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.RankDetailsBean;
import com.vivo.vs.core.bean.RankDetailsResponse;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestRankDetails;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.game.net.GameRequestUrls;

import java.util.Collections;
import java.util.List;

public class GradePresenter extends BasePresenter<IGradeView> {
    /**
     * Stays 0 until setGradeData is called, so a request sent first flags every tier whose rank
     * number is above 0.
     */
    private int score;

    public GradePresenter(Context context, IGradeView iview) {
        super(context, iview);
    }

    public void setGradeData(int score) {
        this.score = score;

    }

    public void getRankDetails(int gameId) {
        RequestRankDetails requestRankDetails = new RequestRankDetails();
        // The token and user ID are read from the cached user info when the request is built.
        requestRankDetails.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestRankDetails.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestRankDetails.setGameId(gameId);
        NetWork.url(GameRequestUrls.GET_GAME_RANK_DETAILS)
                .requestData(requestRankDetails)
                .requestService("api.rankshowlist")
                .reponseClass(RankDetailsResponse.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object rankDetailsResponse) {
                        handleRankResponse((RankDetailsResponse) rankDetailsResponse);
                    }

                    @Override
                    public void onRequestFail(int code, String msg) {
                        if (iView != null && !iView.isFinishing()) {
                            iView.getGradeFailed(msg);
                        }
                    }

                    public void handleRankResponse(@NonNull RankDetailsResponse rankDetailsResponse) {

                        if (iView == null || iView.isFinishing()){
                            return;
                        }
                        List<RankDetailsBean> rankDetailsBeen = rankDetailsResponse.getRankShowList();

                        if (rankDetailsBeen != null && iView != null) {
                            for (RankDetailsBean r : rankDetailsBeen) {
                                // Flags the tiers above the score: with score 3, tiers numbered 4
                                // and up get setShow(true) and tiers 1 to 3 are left as they are.
                                if (score < r.getRankNumber()) {
                                    r.setShow(true);
                                }
                            }
                            // Reverses the server order in place before handing the list to the
                            // view. A null list produces no view callback at all.
                            Collections.reverse(rankDetailsBeen);
                            iView.getGradeSuccess(rankDetailsBeen);
                        }


                    }

                })
                .execute();
    }
}
