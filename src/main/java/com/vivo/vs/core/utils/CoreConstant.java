package com.vivo.vs.core.utils;

/**
 * Shared state of the modules (base of AccomConstant and GameConstant).
 */
public class CoreConstant {

    /**
     * Last location found by LocationUtils.
     */
    public static double LONGITUDE;
    public static double LATITUDE;

    /**
     * Set when the account centre has signed the user out (AccountLogoutReceiver).
     */
    private static boolean handleLogoutState;

    public static void setHandleLogoutState(boolean handleLogout) {
        handleLogoutState = handleLogout;
    }

    public static boolean isHandleLogoutState() {
        return handleLogoutState;
    }
}
