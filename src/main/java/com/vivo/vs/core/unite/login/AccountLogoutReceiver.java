/*
 * Reacts to the account centre's logout broadcast by tearing down the local session. It sends a
 * socket logout, wipes the stored login data and caches, and unregisters the IM user when the
 * accompany feature is on. It then tells observers, EventBus subscribers and tagged pages that the
 * user has logged out.
 */
package com.vivo.vs.core.unite.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.vs.core.apiservice.ServiceFactory;
import com.vivo.vs.core.apiservice.game.IClearRecentGame;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.observer.signLogin.SignLoginDL;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.utils.CoreConstant;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.GlobalConfig;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * ★用于接收账号中心退出登录广播
 */
public class AccountLogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.tag("AccountLogoutReceiver").i("AccountLogoutReceiver onReceive");

        // The receiver may run before the application singleton was set up, so it is initialised
        // from the context before any code below uses it.
        if (BaseApplication.getInstance() == null) {
            BaseApplication.initInstance(context.getApplicationContext());
        }
        // The socket logout goes out first, while the connection still exists; the socket manager
        // is destroyed only further down.
        SocketConstant.sendSocketLogout();

        // 清空登录数据
        CorePreferencesManager.setUserLoginInfo(new LoginBean());

        UserInfoCache.getInstance().clearUserInfo();
        IClearRecentGame service = ServiceFactory.service(IClearRecentGame.class);
        if (service != null) {
            service.clearCache();
        }
        if (GlobalConfig.getInstance().isShowAccompany()) {
            // An IM failure is only printed, so the rest of the teardown still runs.
            try {
                IMServiceFactory.newInstance("vim_provider_name")
                        .unRegisterIMUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CoreConstant.setHandleLogoutState(true);

        SignLoginDL.getInstance().notifyObserver();
        SocketManager.getInstance().onDestory();

        EventBus.getDefault().post(LogoutEvent.obtain());
        //按标记退出页面
        ActivityStack.exitByTag(1);
    }
}
