package com.evmerel.account.base;

/**
 * Result of BBKAccountManager.getAccountInfoForResult: a JSON object with the asked keys, or the
 * server's error.
 */
public interface OnAccountInfoResultListener {
    void onAccountInfoResult(String accountInfo);
}
