/*
 * Drives the other-user profile screen by talking to the server for the IOtherUser view. Each
 * public method builds a request carrying the signed-in user's id and auth token from
 * UserInfoCache, sends it through the NetWork builder, and hands the typed result to the view from
 * an anonymous callback. View calls are skipped when the view is null or finishing, because a
 * reply can arrive after the screen has closed. In the blacklist flows the toast, the report and
 * the chat cleanup still run without a view. Both blacklist flows show progress before sending and
 * hide it on either outcome.
 */
package com.vivo.vs.mine.module.otheruser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.OftenGameBean;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestInfo;
import com.vivo.vs.core.bean.requestbean.RequestOftenGame;
import com.vivo.vs.core.bean.requestbean.RequestOperationFriends;
import com.vivo.vs.core.event.CloseChatEvent;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.net.utils.CommonErrorHandler;
import com.vivo.vs.core.net.utils.NetCodeConstants;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.bean.requestbean.RequestAddToBlacklist;
import com.vivo.vs.mine.bean.requestbean.RequestRemoveFromBlacklist;
import com.vivo.vs.mine.net.MineRequestUrls;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class OtherUserPresenter extends BasePresenter<IOtherUser> {


    public OtherUserPresenter(Context context, IOtherUser view) {
        super(context, view);
    }

    /**
     * Looks up another user's profile; the request names both the caller and the queried user, and
     * a successful PersonalDataBean goes straight to setQueryUserInfo.
     */
    public void queryUserInfo(final int userId) {

        RequestInfo request = new RequestInfo();
        request.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        request.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        request.setQueryUserId(userId);

        // The class given to reponseClass must match the cast in onRequestFinish, or the cast
        // fails at runtime.
        NetWork.url(MineRequestUrls.QUER_USERINFO).requestData(request).requestService("api.queryuserinfo").reponseClass(PersonalDataBean.class).callBack(new NetWork.ICallBack() {
            @Override
            public void onRequestFinish(@NonNull Object response) {
                PersonalDataBean personal = (PersonalDataBean) response;

                handleUserInfo(personal);
            }

            private void handleUserInfo(@NonNull PersonalDataBean personal) {

                // The reply may come after the activity began finishing, so the view is left alone
                // then.
                if (iView == null || iView.isFinishing()) return;


                iView.setQueryUserInfo(personal);

            }

            @Override
            public void onRequestFail(int code, String msg) {

                if (iView == null || iView.isFinishing()) return;

                // TextUtils.isEmpty is true for both null and "", so either case shows the generic
                // network error string instead of a blank toast.
                ToastUtil.showToast(TextUtils.isEmpty(msg) ?
                        UIUtils.getString(R.string.vs_network_error) : msg);

            }
        }).execute();


    }


    /**
     * Sends a friend request to userId; on success the IM side is told first and then the view's
     * applyFriends is called.
     */
    public void applyFriendsInfo(final int userId) {
        RequestOperationFriends request = new RequestOperationFriends();

        request.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        request.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());

        request.setTargetUserId(userId);
        request.setStatus(0);

        NetWork.url(MineRequestUrls.APPLY_FRIDENDS).requestData(request).
            requestService("api.applyfriends")
                .reponseClass(ReturnCommonBean.class).callBack(new NetWork.ICallBack() {
            @Override
            public void onRequestFinish(@NonNull Object rdata) {
                ReturnCommonBean data = (ReturnCommonBean) rdata;

                handleApplyResult(data);
            }

            private void handleApplyResult(@NonNull ReturnCommonBean data) {

                if (iView == null || iView.isFinishing()) return;

                // An InterruptedException from the IM service is only logged, so
                // iView.applyFriends below still runs and the screen updates even if IM was not
                // notified.
                try {

                    // 添加好友后，通知IM
                    IMServiceFactory.newInstance("vim_provider_name").sendUpdateFriendsMessage(String.valueOf(userId));
                }catch (InterruptedException e){
                    Timber.tag("IMServiceFactory").i(e, e.getMessage());
                }

                iView.applyFriends();

            }

            @Override
            public void onRequestFail(int code, String msg) {
                if (iView == null || iView.isFinishing()) return;

                // The common handler runs for every failure code; only AGREE_FRIENDS and 10009
                // also change the view, and any other code leaves it as it was.
                CommonErrorHandler.handleAddFriendErrorMessage(code, msg);

                if (NetCodeConstants.AGREE_FRIENDS.intValue() == code) {
                    iView.setFriendAddSuccess();
                } else if (10009 == code) {
                    iView.setFriendSuccess();
                }
            }
        }).execute();

    }

    /**
     * 加载用户常用游戏
     */
    public void loadOftenGame(final int userId) {
        RequestOftenGame request = new RequestOftenGame();
        request.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        request.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        request.setTargetUserId(userId);
        request.setType(1);
        NetWork.url(MineRequestUrls.GET_OFTEN).requestData(request)
            .requestService("api.queryoftengamelist").reponseClass(OftenGameBean.class)
            .callBack(new NetWork.ICallBack() {
            @Override
            public void onRequestFinish(@NonNull Object response) {
                OftenGameBean data = (OftenGameBean) response;

                handleOftenGame(data);
            }

            private void handleOftenGame(@NonNull OftenGameBean data) {
                if (iView == null || iView.isFinishing()) return;

                // A null or empty list is dropped, so the view is only called when there is at
                // least one game to show and otherwise keeps what it had.
                if (data.getPlayGamesList() != null && data.getPlayGamesList().size() > 0) {
                    iView.setOftenGame(data);
                }

            }

            @Override
            public void onRequestFail(int code, String msg) {
                if (iView == null || iView.isFinishing()) return;
                // Same fallback as the profile query: the server message when present, otherwise
                // the generic network error string.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(msg);
                } else {
                    ToastUtil.showToast(UIUtils.getString(R.string.vs_network_error));
                }
            }
        }).execute();
    }

    /**
     * Blocks targetUserId; on success the page is refreshed, the action is reported, the chat data
     * for that user is deleted and open chat pages are told to close.
     */
    public void addToBlacklist(final int targetUserId) {
        RequestAddToBlacklist reqData = new RequestAddToBlacklist();
        reqData.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        reqData.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        reqData.setTargetUserId(targetUserId);

        // Progress is shown before the request; both callbacks hide it, so neither path leaves the
        // spinner up.
        if (iView != null) {
            iView.showProgress();
        }
        NetWork.url(MineRequestUrls.ADD_BLACKLIST)
            .requestData(reqData)
            .requestService("api.blacklist.add")
            .reponseClass(ReturnCommonBean.class)
            .callBack(new NetWork.ICallBack() {
            @Override
            public void onRequestFinish(@NonNull Object response) {
                ReturnCommonBean data = (ReturnCommonBean) response;
                handleBlacklistAdded(data);
            }

            // Only the view calls need a live screen; the toast, the report and the IM cleanup
            // below run even when the activity is gone.
            private void handleBlacklistAdded(@NonNull ReturnCommonBean data) {
                if (iView != null && !iView.isFinishing()) {
                    iView.hideProgress();

                    //刷新页面
                    iView.refreshData(true);
                }
                ToastUtil.showToast(R.string.vs_blacklist_add_to_blacklist_success);

                //数据上报
                reportBlacklistAction(true);

                //聊天信息删除
                try {
                    // Deleting the chat and posting CloseChatEvent share one try block, so if
                    // deleteChatData throws InterruptedException the close event is never posted.
                    IMServiceFactory.newInstance("vim_provider_name").deleteChatData(targetUserId);
                    //关闭聊天页
                    EventBus.getDefault().post(CloseChatEvent.obtain());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A failed add still reports, with status "1", so both outcomes of the add are traced.
            @Override
            public void onRequestFail(int code, String msg) {
                if (iView != null && !iView.isFinishing()) {
                    iView.hideProgress();
                }
                ToastUtil.showToast(TextUtils.isEmpty(msg) ?
                    UIUtils.getString(R.string.vs_network_error) : msg);

                //数据上报
                reportBlacklistAction(false);
            }
        }).execute();
    }

    /**
     * Unblocks targetUserId with the same request shape as the add, but sends no report and does
     * no IM cleanup; on success the page is refreshed before progress is hidden.
     */
    public void removeFromBlacklist(final int targetUserId) {
        RequestRemoveFromBlacklist reqData = new RequestRemoveFromBlacklist();
        reqData.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        reqData.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        reqData.setTargetUserId(targetUserId);

        if (iView != null) {
            iView.showProgress();
        }
        NetWork.url(MineRequestUrls.REMOVE_BLACKLIST)
            .requestData(reqData)
            .requestService("api.blacklist.remove")
            .reponseClass(ReturnCommonBean.class)
            .callBack(new NetWork.ICallBack() {
            @Override
            public void onRequestFinish(@NonNull Object response) {
                ReturnCommonBean data = (ReturnCommonBean) response;
                handleBlacklistRemoved(data);
            }

            private void handleBlacklistRemoved(@NonNull ReturnCommonBean data) {
                if (iView != null && !iView.isFinishing()) {

                    //刷新页面
                    iView.refreshData(true);

                    //去除进度条
                    iView.hideProgress();
                }
                ToastUtil.showToast(R.string.vs_mine_other_user_remove_from_blacklist_success);

            }

            @Override
            public void onRequestFail(int code, String msg) {
                if (iView != null && !iView.isFinishing()) {
                    iView.hideProgress();
                }
                ToastUtil.showToast(TextUtils.isEmpty(msg) ?
                    UIUtils.getString(R.string.vs_network_error) : msg);
            }
        }).execute();
    }

    /**
     * Only the add flow calls this; success maps to status "0" and failure to "1", both under
     * OTHER_USER_ADD_TO_BLACKLIST.
     */
    private void reportBlacklistAction(boolean isSuccess) {
        HashMap<String,String> eventParams = new HashMap<>();
        eventParams.put("status", isSuccess ? "0" : "1");
        DataReportUtils.onTraceDelayEvent(DataReportKey.OTHER_USER_ADD_TO_BLACKLIST, 1, eventParams);
    }
}
