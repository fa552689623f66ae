/*
 * Fetches the matched opponent's profile for the CP waiting screen. It sends a request that
 * carries the current user's auth token and id together with the queried id. On success, it hands
 * the nickname, photo and sex to the view. On failure, it asks the view to send the match request
 * again. Both callbacks return early if the view is gone or finishing.
 */
package com.vivo.vs.accom.module.cpwait;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.vivo.vs.accom.net.AccomRequestUrls;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestInfo;
import com.vivo.vs.core.net.NetWork;

public class CpWaitPresenter extends BasePresenter<ICpWait> {

    public CpWaitPresenter(Context context, ICpWait iView) {
        super(context, iView);
    }

    public void getUserInfo(int queryUserId) {
        RequestInfo info = new RequestInfo();
        info.setAuthToken(UserInfoCache.getInstance().getUserInfo()
                .getAuthToken());
        info.setQueryUserId(queryUserId);
        info.setUserId(UserInfoCache.getInstance().getUserInfo()
                .getUserId());
        NetWork.url(AccomRequestUrls.QUER_USERINFO)
                .requestData(info)
                .requestService("api.queryuserinfo")
                .reponseClass(PersonalDataBean.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object response) {
                        // The response is cast directly, relying on `reponseClass` being set to
                        // `PersonalDataBean` above.
                        PersonalDataBean bean = (PersonalDataBean) response;
                        handleUserInfo(bean);
                    }

                    @Override
                    public void onRequestFail(int code, @Nullable String message) {
                        if (iView == null || iView.isFinishing()) return;
                        // A failed lookup restarts matching instead of showing an error.
                        iView.sendCpMessage();
                    }

                    private void handleUserInfo(@NonNull PersonalDataBean infoBean) {
                        if (iView == null || iView.isFinishing()) return;
                        iView.onUserInfoSuccessful(infoBean.getNickName(), infoBean.getPhotoUrl(), infoBean.getSex());
                    }
                })
                .execute();
    }
}
