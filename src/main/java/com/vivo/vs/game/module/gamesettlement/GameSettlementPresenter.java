/*
 * Presenter for the game settlement screen that sends four kinds of network requests and reports
 * each result to an IGameSettlement view. Each method builds a request bean and passes it to the
 * NetWork builder with a service name and a response class. It then runs the request with execute,
 * and the callbacks update the view. Three methods take the current user's id and token from
 * UserInfoCache, while getCpInfo receives them from the caller. Every callback first checks that
 * the view still exists and is not finishing, so a reply that arrives after the screen has closed
 * is dropped.
 */
package com.vivo.vs.game.module.gamesettlement;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestInfo;
import com.vivo.vs.core.bean.requestbean.RequestOperationFriends;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.net.utils.CommonErrorHandler;
import com.vivo.vs.core.utils.CoreConstant;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.cpgame.CpHistoryReq;
import com.vivo.vs.game.bean.cpgame.CpHistoryRsp;
import com.vivo.vs.game.net.GameRequestUrls;

public class GameSettlementPresenter extends BasePresenter<IGameSettlement> {

    public GameSettlementPresenter(Context context, IGameSettlement iView) {
        super(context, iView);
    }

    /**
     * Looks up another user's nickname, photo and sex, sending the CoreConstant default
     * coordinates rather than any passed-in location. A failure reaches the view only as
     * onUserInfoFailed, and the error code and message are dropped.
     */
    public void getUserInfo(int queryUserId) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestInfo.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestInfo.setQueryUserId(queryUserId);
        requestInfo.setLatitude(CoreConstant.LATITUDE);
        requestInfo.setLongitude(CoreConstant.LONGITUDE);
        NetWork.url(GameRequestUrls.QUER_USERINFO)
                .requestData(requestInfo)
                .requestService("api.queryuserinfo")
                .reponseClass(PersonalDataBean.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object response) {
                        // The cast relies on the response being the PersonalDataBean class
                        // registered with reponseClass above; any other type would throw a
                        // ClassCastException here.
                        handleUserInfo((PersonalDataBean)response);
                    }

                    @Override
                    public void onRequestFail(int errorCode, String message) {
                        if(iView == null ||iView.isFinishing())
                            return;
                        iView.onUserInfoFailed();
                    }

                    private void handleUserInfo(@NonNull  PersonalDataBean response) {
                        if (iView == null || iView.isFinishing())
                            return;
                        iView.onUserInfoSuccessful(response.getNickName(), response.getPhotoUrl(), response.getSex());
                    }
                })
                .execute();
    }

    /**
     * Fetches the battle record for one game room. Unlike the other requests here, user id, token
     * and coordinates all come from the caller rather than from UserInfoCache, so the caller must
     * supply valid ones.
     */
    public void getCpInfo(int userId, String authToken, int gameId, int roomId, double longitude, double latitude){
        CpHistoryReq cpHistoryReq = new CpHistoryReq();
        cpHistoryReq.setAuthToken(authToken);
        cpHistoryReq.setGameId(gameId);
        cpHistoryReq.setRoomId(roomId);
        cpHistoryReq.setUserId(userId);
        cpHistoryReq.setLatitude(latitude);
        cpHistoryReq.setLongitude(longitude);
        NetWork.url(GameRequestUrls.GET_CP_INFO)
                .requestData(cpHistoryReq)
                .requestService("api.getbattlerecord")
                .reponseClass(CpHistoryRsp.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object response) {
                        handleCpInfo((CpHistoryRsp)response);
                    }

                    @Override
                    public void onRequestFail(int errorCode, String message) {
                        if(iView == null ||iView.isFinishing())
                            return;
                        iView.updateGradeFailed();
                    }

                    private void handleCpInfo(@NonNull CpHistoryRsp response) {
                        if (iView == null || iView.isFinishing())
                            return;
                        // updateGrade takes its eleven values by position, so the getter order
                        // here must match the interface order. For instance, getBattleScore fills
                        // gradeChange and getRankProgressBar fills seconds. Swapping two int
                        // getters would still compile but would show the wrong values.
                        iView.updateGrade(response.getScore(),
                                response.getRanking(),
                                response.getStatus(),
                                response.getBattleScore(),
                                response.getRankName(),
                                response.getRankNumber(),
                                response.getRankProgressBar(),
                                response.getOriRankName(),
                                response.getOriRankNumber(),
                                response.getOriRankProgressBar(),
                                response.getRankChange());
                    }
                })
                .execute();
    }

    /**
     * 申请添加好友
     * @param targetUserId       需要添加为好友的用户id
     */
    public void applyFriendsInfo(final int targetUserId) {
        // targetUserId is final because handleApplyResult in the anonymous callback reads it after
        // the request returns.
        final RequestOperationFriends requestInfo = new RequestOperationFriends();
        requestInfo.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestInfo.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestInfo.setTargetUserId(targetUserId);
        requestInfo.setStatus(0);
        NetWork.url(GameRequestUrls.APPLY_FRIDENDS)
                .requestData(requestInfo)
                .requestService("api.applyfriends")
                .reponseClass(ReturnCommonBean.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object response) {
                        handleApplyResult((ReturnCommonBean)response);
                    }

                    @Override public void onRequestFail(int errorCode, String message) {
                        if (iView == null || iView.isFinishing())
                            return;
                        // The error code and message go to CommonErrorHandler, and the view itself
                        // gets no callback on failure.
                        CommonErrorHandler.handleAddFriendErrorMessage(errorCode, message);
                    }

                    private void handleApplyResult(@NonNull ReturnCommonBean response) {
                        if (iView == null || iView.isFinishing())
                            return;
                        ToastUtil.showToast(UIUtils.getString(R.string.vs_add_friend2));
                        try {
                            // Notifies the IM service of the new friend request, passing the id as
                            // a decimal string; for example, 1024 becomes "1024". An
                            // InterruptedException is only logged, so the toast has already shown
                            // and iView.applyFriends below still runs.
                            IMServiceFactory.newInstance("vim_provider_name").sendUpdateFriendsMessage(targetUserId + "");
                        } catch (InterruptedException e) {
                            VLog.i("IMServiceFactory", e.getMessage(), e);
                        }
                        iView.applyFriends();
                    }
                })
                .execute();
    }

    /**
     * Sends the same query as getUserInfo but without latitude and longitude, and hands the whole
     * PersonalDataBean to setQueryUserInfo instead of three separate fields.
     */
    public  void queryUserInfo(int queryUserId) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestInfo.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestInfo.setQueryUserId(queryUserId);
        NetWork.url(GameRequestUrls.QUER_USERINFO)
                .requestData(requestInfo)
                .requestService("api.queryuserinfo")
                .reponseClass(PersonalDataBean.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object response) {
                        handleUserInfo((PersonalDataBean)response);
                    }

                    @Override
                    public void onRequestFail(int errorCode, String message) {
                        if(iView == null ||iView.isFinishing())
                            return;
                        // On failure the server message is shown as a toast only when it is
                        // non-empty. A null or empty message gives the user no feedback, and the
                        // view is not told either way.
                        if (!TextUtils.isEmpty(message)) ToastUtil.showToast(message);
                    }

                    private void handleUserInfo(@NonNull  PersonalDataBean response) {
                        if (iView == null || iView.isFinishing())
                            return;
                        iView.setQueryUserInfo(response);
                    }
                })
                .execute();
    }

}
