/*
 * Persists app-wide settings and cached objects through PreferencesUtils against the application
 * instance: a voice flag, the logged-in user and the game list as Gson JSON strings, and separate
 * server and local timestamps. Each getter reads the same key its setter writes, and the object
 * getters hand back fresh default beans instead of null when nothing usable is stored.
 */
package com.vivo.vs.core.utils;

import android.text.TextUtils;

import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.LoginBean;

import java.util.ArrayList;

/**
 * Core Preferences for Management
 */
public class CorePreferencesManager {

    public static void setVoice(boolean voice) {
        PreferencesUtils.putBoolean(BaseApplication.getInstance(), "voice", voice);
    }

    public static boolean getVoice() {
        return PreferencesUtils.getBoolean(BaseApplication.getInstance(), "voice");
    }

    /**
     * Serializes the whole bean to JSON under "user_info"; getUserInfoBean reads that same key, so
     * the two must stay in step.
     */
    public static void setUserLoginInfo(LoginBean LoginBean) {
        String json = BaseApplication.getGson().toJson(LoginBean);
        PreferencesUtils.putString(BaseApplication.getInstance(), "user_info", json);
    }

    public static LoginBean getUserInfoBean() {
        String userJson = PreferencesUtils.getString(BaseApplication.getInstance(), "user_info");
        LoginBean loginBean;
        // An absent or empty stored string yields a blank LoginBean rather than null.
        if (!TextUtils.isEmpty(userJson)) {
            loginBean = BaseApplication.getGson().fromJson(userJson, LoginBean.class);
        } else {
            loginBean = new LoginBean();
        }
        return loginBean;
    }

    /**
     * Kept under its own key, apart from "local_time"; nothing here ties the two values together.
     */
    public static void setServerTime(long time) {
        PreferencesUtils.putLong(BaseApplication.getInstance(), "server_time", time);
    }

    public static void setLocalTime(long time) {
        PreferencesUtils.putLong(BaseApplication.getInstance(), "local_time", time);
    }

    public static long getServerTime() {
        return PreferencesUtils.getLong(BaseApplication.getInstance(), "server_time");
    }

    public static long getLocalTime() {
        return PreferencesUtils.getLong(BaseApplication.getInstance(), "local_time");
    }

    public static void setGameList(GameListBean gameListBean) {
        String json = BaseApplication.getGson().toJson(gameListBean);
        PreferencesUtils.putString(BaseApplication.getInstance(), "game_list", json);
    }

    public static GameListBean getGameList() {
        String gameListJson = PreferencesUtils.getString(BaseApplication.getInstance(), "game_list");
        // Gson returns null for a missing or empty string, and the check below turns that into a
        // bean with an empty list so callers can iterate safely.
        GameListBean gameListBean = BaseApplication.getGson().fromJson(gameListJson, GameListBean.class);
        if (gameListBean == null) {
            gameListBean = new GameListBean();
            gameListBean.setGameList(new ArrayList<>());
        }
        return gameListBean;
    }

}
