package com.vivo.push.server.account;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.vivo.push.server.PushServer;

/**
 * The device's signed-in account (system accounts of type com.evmerel.account, kept by the
 * account app); its name is the open id the push service binds (topic oid/<openId>).
 */
public final class AccountHelper {
    private static final AccountHelper INSTANCE = new AccountHelper();

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasAccount() {
        return account() != null;
    }

    /** The open id of the signed-in account, or null. */
    public String getDeviceId() {
        Account account = account();
        return account == null ? null : account.name;
    }

    private Account account() {
        try {
            Account[] accounts = AccountManager.get(PushServer.getInstance().getContext()).getAccountsByType("com.evmerel.account");
            return accounts.length > 0 ? accounts[0] : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
