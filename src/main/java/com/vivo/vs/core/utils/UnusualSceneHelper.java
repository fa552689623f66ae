package com.vivo.vs.core.utils;

import com.vivo.vs.core.bean.cache.UserInfoCache;

/**
 * Recovers from the battle server refusing the login (LOGIN_ACK error 1001: the token is not
 * accepted): before the next login the stored user is read again, so a token renewed by a new
 * sign-in is sent.
 */
public class UnusualSceneHelper {

    private static boolean shouldHandleBattleLogin;

    public static void setShouldHandleBattleLogin(boolean shouldHandle) {
        shouldHandleBattleLogin = shouldHandle;
    }

    public static void handleBattleLoginError() {
        if (shouldHandleBattleLogin) {
            shouldHandleBattleLogin = false;
            UserInfoCache.getInstance().initCache();
        }
    }
}
