/*
 * Singleton entry point for logging in. Callers set a result callback and a background flag, then
 * call execute. If user info is cached, execute reports success at once; otherwise it passes the
 * settings to AccountSDKLoginImpl and starts its login. The settings reset after every execute, so
 * they apply to that one call only. The helper also listens for SDK account changes and retries
 * the login when an account exists.
 */
package com.vivo.vs.core.unite.login;

import android.accounts.Account;
import android.content.Context;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.cache.UserInfoCache;

/**
 * 登录辅助类：主要用于登录相关设置参数。目前支持设置是否需要静默登录模式与登录回调。
 */
public class LoginHelper {

    /**
     * With double-checked locking, volatile makes the instance written inside the lock visible to
     * threads that read it without the lock.
     */
    private static volatile LoginHelper instance;
    private static final byte[] instanceLock = new byte[0];

    private ILoginResult loginResult = null;
    private boolean loginInBack = true;
    private BBKAccountManager accountManager;
    private ILoginInterface loginImpl;

    private OnBBKAccountsUpdateListener accountsUpdateListener = new OnBBKAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            // On an SDK account change with an account present, login runs with the application
            // context. It uses the loginInBack flag and result that were last passed to the impl.
            if (accountManager.isLogin()) {
                loginImpl.login(BaseApplication.getInstance());
            } else {
                if (loginResult != null) {
                    loginResult.onLoginFailed("");
                }
            }
        }
    };

    private LoginHelper() {
        loginImpl = new AccountSDKLoginImpl();
        accountManager = BBKAccountManager.getInstance(BaseApplication.getInstance());
        accountManager.registBBKAccountsUpdateListener(accountsUpdateListener);
    }

    public static LoginHelper getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new LoginHelper();
                }
                return instance;
            }
        }
    }

    /**
     * 是否回调使用方的接口
     */
    public LoginHelper setLoginResult(ILoginResult loginResult) {
        this.loginResult = loginResult;
        return this;
    }

    /**
     * 不带UI进行登录
     */
    public LoginHelper setLoginInBack(boolean loginInBack) {
        this.loginInBack = loginInBack;
        return this;
    }

    public void execute(Context context) {

        if (hasUserInfo()) {
            if (loginResult != null) {
                loginResult.onLoginSucceeded();
            }
        } else {
            loginImpl.setLoginInBack(loginInBack);
            loginImpl.setLoginResult(loginResult);
            loginImpl.login(context);
        }

        // Runs on both branches, so the next caller starts again with background mode and no
        // callback.
        resetState();
    }

    private void resetState() {
        loginInBack = true;
        loginResult = null;
    }

    private boolean hasUserInfo() {
        return UserInfoCache.getInstance().isHaveUserInfo();
    }


}
