package com.evmerel.account.base;

/**
 * Result of a password check (JSON).
 */
public interface OnPasswordInfoVerifyListener {
    void onPasswordInfoVerifyResult(String verifyInfo);
}
