/*
 * Two static helpers with no state: one broadcasts an unread count for the launcher icon, the
 * other opens the account centre screen.
 */
package com.vivo.vs.core.unite.common;

import android.app.Activity;
import android.content.Intent;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.vs.core.base.BaseApplication;

/**
 * @说明: 封装各种业务逻辑方法
 */
public class BizMethods {

    /**
     * 发送广播:更新桌面未读数目
     *
     * @param unreadNumber
     */
    public static void setLauncherIconUnreadNum(int unreadNumber) {
        // The broadcast carries this app's package name and a fixed entry activity class along
        // with the count. It is sent from the application instance, so callers need no activity.
        Intent intent = new Intent();
        intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", BaseApplication.getInstance().getPackageName());
        intent.putExtra("className", "com.vivo.vs.module.splash.SplashActivity");
        intent.putExtra("notificationNum", unreadNumber);
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 跳到账号中心
     *
     * @param activity
     */
    public static void toAccountMain(Activity activity) {
        // A null activity makes the call do nothing.
        if (null == activity) {
            return;
        }
        BBKAccountManager accountManager = BBKAccountManager.getInstance(activity);
        accountManager.toVivoAccount(activity);
    }
}
