/*
 * Caches the login info from ChatRecord in one shared instance, loaded by initCache or by the
 * first getUserInfo call that finds it.
 */
package com.vivo.vs.bean.cache;

import android.text.TextUtils;

import com.vivo.vs.bean.LoginBean;

import unnamed.ChatRecord;

public class UserInfoCache {

    private static UserInfoCache instance;

    private UserInfoCache() {

    }

    public static UserInfoCache getInstance() {
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    private LoginBean userInfo;

    public void initCache() {
        userInfo = ChatRecord.getLoginInfo();
    }

    public LoginBean getUserInfo() {
        if (userInfo == null) {
            if (ChatRecord.getLoginInfo() == null) {
                return new LoginBean();
            } else {
                userInfo = ChatRecord.getLoginInfo();
                return userInfo;
            }
        } else {
            return userInfo;
        }
    }

    /**
     * Checks only the cached field, so it reports false until initCache or getUserInfo has loaded
     * info with a non-empty auth token.
     */
    public boolean isHaveUserInfo() {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAuthToken())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * After clearing, getUserInfo reloads from ChatRecord if that still holds login info.
     */
    public void clearUserInfo() {
        userInfo = null;
    }

}
