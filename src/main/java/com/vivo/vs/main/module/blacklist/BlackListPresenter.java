/*
 * Sends signed requests for the black list and for removing a user, and reports back to
 * IBlackListView only while it is still open. The view's showBlackList, showLoadFailed and
 * removeUser are the only ways results reach the screen.
 */
package com.vivo.vs.main.module.blacklist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.core.bean.UserInfosBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestBase;
import com.vivo.vs.core.bean.requestbean.RequestOperationFriends;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.main.R;
import com.vivo.vs.main.net.MainRequestServices;
import com.vivo.vs.main.net.MainRequestUrls;

/**
 * Loads the signed-in user's black list and takes users off it.
 */
public class BlackListPresenter extends BasePresenter<IBlackListView> {

    public BlackListPresenter(Context context, IBlackListView iView) {
        super(context, iView);
    }

    public void queryBlackList() {
        RequestBase request = new RequestBase();
        // Every request carries the cached user id and auth token.
        signed(request);
        NetWork.url(MainRequestUrls.QUERY_BLACKLIST).requestData(request)
                .requestService(MainRequestServices.QUERY_BLACKLIST).reponseClass(UserInfosBean.class)
                .callBack(new NetWork.ICallBack<UserInfosBean>() {
                    @Override
                    public void onRequestFinish(@NonNull UserInfosBean response) {
                        // Answers for a closed or finishing screen are dropped.
                        if (iView != null && !iView.isFinishing()) {
                            iView.showBlackList(response.getUserList());
                        }
                    }

                    @Override
                    public void onRequestFail(int code, String msg) {
                        if (iView != null && !iView.isFinishing()) {
                            iView.showLoadFailed();
                        }
                    }
                }).execute();
    }

    public void removeFromBlackList(final int targetUserId) {
        RequestOperationFriends request = new RequestOperationFriends();
        signed(request);
        request.setTargetUserId(targetUserId);
        NetWork.url(MainRequestUrls.REMOVE_BLACKLIST).requestData(request)
                .requestService(MainRequestServices.REMOVE_BLACKLIST).reponseClass(ReturnCommonBean.class)
                .callBack(new NetWork.ICallBack<ReturnCommonBean>() {
                    @Override
                    public void onRequestFinish(@NonNull ReturnCommonBean response) {
                        // The toast is shown even when the screen has closed; only the row update
                        // waits for an open view.
                        ToastUtil.showToast(R.string.vs_main_blacklist_removed);
                        if (iView != null && !iView.isFinishing()) {
                            // targetUserId is final, so the callback removes the user this request
                            // was for.
                            iView.removeUser(targetUserId);
                        }
                    }

                    @Override
                    public void onRequestFail(int code, String msg) {
                        // Shows the server's message when it sent one, else the generic network
                        // error; the list is left as it is.
                        ToastUtil.showToast(TextUtils.isEmpty(msg) ? context.getString(R.string.vs_network_error) : msg);
                    }
                }).execute();
    }

    /**
     * Expects a signed-in user in UserInfoCache. The id and token are read at call time, so a
     * later sign-in is picked up by the next request.
     */
    private static void signed(RequestBase request) {
        LoginBean user = UserInfoCache.getInstance().getUserInfo();
        request.setUserId(user.getUserId());
        request.setAuthToken(user.getAuthToken());
    }
}
