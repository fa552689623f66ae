package com.vivo.vs.core.unite.login;

import android.content.Context;

/**
 * 登录Interface
 */
public interface ILoginInterface {

    /**
     * True asks for a login without a progress dialog, SDK UI or failure toast.
     */
    void setLoginInBack(boolean isBack);

    void setLoginResult(ILoginResult loginResult);

    /**
     * 登录接口
     * @param context
     */
    void login(Context context);

    /**
     *  存储数据
     * @param message
     * @param desc
     */
    void saveLoginInfo(String message, String desc);

    /**
     * 更新数据
     */
    void saveGameUID();

    /**
     * Trades the account SDK's openid and token for the app's own login data.
     */
    void exchangeUserInfo(String openId, String vivoToken);

}
