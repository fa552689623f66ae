package com.evmerel.account.base;

import android.accounts.Account;

/**
 * Told when the system's accounts change (AccountManager's update listener).
 */
public interface OnBBKAccountsUpdateListener {
    void onAccountsUpdated(Account[] accounts);
}
