package com.evmerel.account.base;

/**
 * Account data the account app hands back through its service callback.
 */
public interface OnAccountDataListener {
    void onAccountInfo(String name, String openid, String accessToken, boolean isAuthToken);
}
