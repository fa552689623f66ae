package com.evmerel.account.base;

/**
 * Account changes the account app reports through its service: JSON with stat, msg and fromcontext.
 */
public interface OnAccountsChangeListener {
    void onAccountsChanged(String changeInfo);
}
