/*
 * Keeps one shared in-memory LoginBean for the current user, loaded from CorePreferencesManager by
 * initCache or lazily by getUserInfo. clearUserInfo drops only this copy.
 */
package com.vivo.vs.core.bean.cache;

import android.text.TextUtils;

import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.utils.CorePreferencesManager;

/**
 * <p/>
 * 用户缓存信息类
 */
public class UserInfoCache {

    private static UserInfoCache cache;

    public void initCache() {
        userInfo = CorePreferencesManager.getUserInfoBean();
    }

    private UserInfoCache() {
    }

    public static UserInfoCache getInstance() {
        if (null == cache) {
            cache = new UserInfoCache();
        }
        return cache;
    }

    private LoginBean userInfo;

    /**
     * If nothing is stored, a new empty LoginBean is returned and not cached, so later calls read
     * preferences again.
     */
    public LoginBean getUserInfo() {
        if (this.userInfo == null) {
            if (CorePreferencesManager.getUserInfoBean() == null) {
                return new LoginBean();
            } else {
                this.userInfo = CorePreferencesManager.getUserInfoBean();
            }
        }
        return this.userInfo;
    }

    /**
     * Checks only the in-memory field. It is false until initCache or getUserInfo has loaded a
     * bean with a non-empty auth token, and false again after clearUserInfo.
     */
    public boolean isHaveUserInfo() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAuthToken())) return true;
        return false;
    }

    /**
     * Preferences are not touched, so a later getUserInfo reloads the stored user if one is still
     * saved.
     */
    public void clearUserInfo() {
        this.userInfo = null;
    }

}
