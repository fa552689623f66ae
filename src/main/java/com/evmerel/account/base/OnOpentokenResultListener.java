package com.evmerel.account.base;

/**
 * Result of BBKAccountManager.getAccountInfoForOpentoken (JSON with username, openid, opentoken, or
 * the server's error).
 */
public interface OnOpentokenResultListener {
    void onOpentokenResult(String opentokenInfo);
}
