/*
 * No-op ILoginResult, so callers override only the callback they need.
 */
package com.vivo.vs.core.unite.login;

/**
 * 登录回调的简单实现。只需要接口的部分实现即可
 */
public class SimpleLoginResult implements ILoginResult {

    @Override
    public void onLoginSucceeded() {
    }

    @Override
    public void onLoginFailed(String errorMessage) {
    }
}
