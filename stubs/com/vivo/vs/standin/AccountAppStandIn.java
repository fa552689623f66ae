/*
 * Stand-in for the system account app com.evmerel.account (a host app, not rebuilt): signs a user
 * in on the account server stand-in and keeps the session as an account of type BBKOnLineService
 * in AccountManager (user data openid and vivotoken), as the account app does; and plays its
 * service (action com.evmerel.account.aidlService) through ConnectServiceAIDL, telling the
 * registered callbacks about account changes.
 */
package com.vivo.vs.standin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountAppStandIn extends ConnectServiceAIDL.Stub {
    public static final String ACCOUNT_TYPE = "BBKOnLineService";

    private final AccountManager accountManager;
    private final AccountServerStandIn server;
    private final List<IAccountCallBack> callBacks = new CopyOnWriteArrayList<>();
    public volatile Intent lastIntent;

    public AccountAppStandIn(Context context, AccountServerStandIn server) {
        this.accountManager = AccountManager.get(context);
        this.server = server;
    }

    public Account signIn(String name) {
        String[] session = server.signIn(name);
        Account account = new Account(name, ACCOUNT_TYPE);
        Bundle userData = new Bundle();
        userData.putString("openid", session[0]);
        userData.putString("vivotoken", session[1]);
        accountManager.addAccountExplicitly(account, null, userData);
        return account;
    }

    public void signOut(Account account) {
        server.signOut(accountManager.getUserData(account, "vivotoken"));
        accountManager.removeAccountExplicitly(account);
    }

    /** Tells every registered callback that the accounts changed. */
    public void changeAccounts(int stat, String msg, String fromcontext) throws RemoteException {
        for (IAccountCallBack callBack : callBacks) {
            callBack.onAccountsChange(stat, msg, fromcontext);
        }
    }

    @Override
    public void updateIntent(Intent intent) {
        lastIntent = intent;
    }

    @Override
    public void registerCallBack(String pkgName, String signKey, IAccountCallBack callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }
}
