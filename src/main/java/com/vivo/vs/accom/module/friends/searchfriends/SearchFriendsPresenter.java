/*
 * Sends one user-info query and routes the reply back to the ISearchFriends view. The request
 * carries the cached user's token and id plus the id being looked up. The callback hands a
 * PersonalDataBean to the view, or shows a toast on failure. Both paths return early when the view
 * is gone or finishing, and otherwise end with hideProgress.
 */
package com.vivo.vs.accom.module.friends.searchfriends;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.bean.requestbean.RequestSearchInfo;
import com.vivo.vs.accom.net.AccomRequestUrls;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;

public class SearchFriendsPresenter extends BasePresenter<ISearchFriends> {

    public SearchFriendsPresenter(Context comLoginOauthService, ISearchFriends view) {
        super(comLoginOauthService, view);
    }

    public void queryFriendInfo(long id) {
        RequestSearchInfo requestBean = new RequestSearchInfo();
        // The cached user info is dereferenced directly, so a logged-in user must be present in
        // UserInfoCache.
        requestBean.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestBean.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestBean.setQueryUserId(id);
        // The builder needs the url, body, service name, response class and callback set before
        // execute() sends the request. The response class is why onRequestFinish can cast to
        // PersonalDataBean.
        NetWork.url(AccomRequestUrls.QUER_USERINFO).requestData(requestBean).requestService("api.queryuserinfo").reponseClass(PersonalDataBean.class).callBack(new NetWork.ICallBack() {
            @Override
            public void onRequestFinish(@NonNull Object response) {
                handleUserInfo((PersonalDataBean) response);
            }

            public void handleUserInfo(@NonNull PersonalDataBean response) {
                // A result that arrives after the screen closes is dropped.
                if (null == iView || iView.isFinishing()) {
                    return;
                }
                // Navigation to the found user happens before the progress dialog is hidden.
                iView.setQueryUserInfo(response);
                iView.hideProgress();
            }

            @Override
            public void onRequestFail(int code, @Nullable String message) {
                if (null == iView || iView.isFinishing()) {
                    return;
                }
                // A null or empty server message falls back to the generic network error string.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(UIUtils.getString(R.string.vs_network_error));
                } else {
                    ToastUtil.showToast(message);
                }
                iView.hideProgress();
            }
        }).execute();
    }
}
