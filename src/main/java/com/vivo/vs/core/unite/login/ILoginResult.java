/*
 * Callback pair through which login code reports the outcome.
 */
package com.vivo.vs.core.unite.login;

/**
 * @说明:登录结果回调
 */
public interface ILoginResult {
    void onLoginSucceeded();

    void onLoginFailed(String error);

}
