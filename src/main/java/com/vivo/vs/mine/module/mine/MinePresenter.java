/*
 * Fetches the current user's profile and pushes it to an IMineView. queryUserInfo does nothing
 * when no signed-in user is cached. Otherwise it sends a request whose success callback stores the
 * response, copies its profile fields into the saved login info, and hands the stored copy to the
 * view. A failure becomes a toast, and when no network is available the view is filled at once
 * from the previously stored profile.
 */
package com.vivo.vs.mine.module.mine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestInfo;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.NetUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.net.MineRequestUrls;
import com.vivo.vs.mine.utils.MinePreferencesManager;

/**
 * Describe：个人数据获取请求
 */

public class MinePresenter extends BasePresenter<IMineView> {


    public MinePresenter(Context context, IMineView iView) {
        super(context, iView);
    }

    /**
     * 获取个人资料
     */
    public void queryUserInfo() {

        if (!UserInfoCache.getInstance().isHaveUserInfo()){
            return;
        }

        RequestInfo request = new RequestInfo();
        // The same cached user ID is sent as both the requester and the user being queried, so the
        // request fetches the user's own profile.
        request.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        request.setQueryUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        request.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());

        NetWork.url(MineRequestUrls.QUER_USERINFO).requestData(request).requestService("api.queryuserinfo").reponseClass(PersonalDataBean.class).callBack(new NetWork.ICallBack() {
            @Override
            public void onRequestFinish(@NonNull Object data) {

                PersonalDataBean personalDataBean = (PersonalDataBean)data;

                saveAndShowPersonalData(personalDataBean);
            }

            @Override
            public void onRequestFail(int errorCode, @Nullable String errorDesc) {

                // No toast is shown once the view reports it is finishing. An empty description
                // falls back to the generic network error text.
                if (null == iView || iView.isFinishing()){
                    return;
                }

                if (TextUtils.isEmpty(errorDesc)) {
                    ToastUtil.showToast(UIUtils.getString(R.string.vs_network_error));
                } else {
                    ToastUtil.showToast(errorDesc);
                }
            }

            /**
             * 存储个人信息数据
             *
             * @param bean
             */
            public void saveAndShowPersonalData(@NonNull PersonalDataBean bean) {
                //缓存个人数据
                MinePreferencesManager.setSpPersonalData(bean);

                //对SP存的登录信息进行同步修改
                LoginBean loginBean = CorePreferencesManager.getUserInfoBean();

                // Only address, birthday, nickname, photo URL and sex are copied; other fields of
                // the stored login info keep their values.
                loginBean.setAddress(bean.getAddress());
                loginBean.setBirthday(bean.getBirthday());
                loginBean.setNickName(bean.getNickName());
                loginBean.setPhotoUrl(bean.getPhotoUrl());
                loginBean.setSex(bean.getSex());

                CorePreferencesManager.setUserLoginInfo(loginBean);
                // Runs after setUserLoginInfo, so it works from the updated login info.
                UserInfoCache.getInstance().initCache();

                if (null == iView || iView.isFinishing()) {
                    return;
                }
                // The view gets the profile read back from preferences rather than the response
                // object, so the online and offline paths pass the same stored form.
                iView.setInitData(MinePreferencesManager.getSpPersonalData());
            }
        }).execute();

        // When offline, the view is filled right away from the last stored profile rather than
        // left empty.
        if (!NetUtils.isNetWorkAvaliable()) {
            iView.setInitData(MinePreferencesManager.getSpPersonalData());
        }
    }

}
