/*
 * Keeps one shared account list for the process and hands every call straight to an AccountStore.
 * Callers get that instance from getInstance; the store holds the items and does the parsing,
 * formatting and lookups. The application context is kept rather than the caller's context, so the
 * singleton is not tied to whatever component created it.
 */
package com.vivo.push.server.cache;

import android.content.Context;

import com.vivo.push.server.cache.account.AccountItem;

import java.util.List;

public final class AccountCache {

	private static volatile AccountCache instance;

	private Context context;
	private AccountStore store;
	
	private static final Object lock = new Object();

	private AccountCache(Context context) {
		this.context = context.getApplicationContext();
		store = new AccountStore(this.context);
	}

	/**
	 * Double-checked locking: the volatile field lets other threads see a fully built instance.
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static AccountCache getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AccountCache(context);
                }
            }
        }
        return instance;
    }

	public List<AccountItem> parseAccounts(String str) {
		return this.store.parse(str);
	}

	public String serializeAccounts(List<AccountItem> list) {
		return this.store.format(list);
	}

	public String serializeAllAccounts() {
		return this.store.serialize();
	}

	public void addAccount(AccountItem accountItem) {
		this.store.updateItem(accountItem);
	}

	public void removeAccount(AccountItem accountItem) {
		this.store.removeItem(accountItem);
	}

	public void replaceAccounts(List<AccountItem> list) {
		this.store.addItems(list);
	}

	/**
	 * Returns null when no stored entry has this exact openId. Entries with an empty openId are
	 * never matched.
	 */
	public AccountItem getAccount(String openId) {
		return this.store.findAccount(openId);
	}

	public boolean hasAccounts() {
		return this.store.hasItems();
	}

	public void clear() {
		this.store.clearItems();
	}
}
