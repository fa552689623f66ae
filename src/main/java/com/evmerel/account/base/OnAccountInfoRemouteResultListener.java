package com.evmerel.account.base;

/**
 * Result of BBKAccountManager.getAccountInfoRemote / getAccountInfoForExternalApp (JSON).
 */
public interface OnAccountInfoRemouteResultListener {
    void onAccountInfoResult(String accountInfo);
}
