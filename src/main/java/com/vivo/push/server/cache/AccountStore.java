/*
 * Converts account lists to and from text and looks up accounts in the item list inherited from
 * CacheSettings. Each entry becomes "openId,enabled;". findAccount and serialize read the shared
 * items under the inherited lock. getStoreName gives the base class the name of this store.
 */
package com.vivo.push.server.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.cache.settings.CacheSettings;
import com.vivo.push.server.cache.account.AccountItem;
import com.vivo.push.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class AccountStore extends CacheSettings<AccountItem> {

	AccountStore(Context context) {
		super(context);
	}

	@Override
	public List<AccountItem> parse(String str) {
		// Null or empty input yields null, not an empty list, so callers must check for null.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		List<AccountItem> list = new ArrayList<AccountItem>();
		if (!TextUtils.isEmpty(str)) {
			String[] split = str.trim().split(";");
			for (int i = 0; i < split.length; i++) {
				String str2 = split[i];
				String trim = str2.trim();
				try {
					// An entry without a comma throws on fields[1] and is logged and skipped.
					// Anything other than "true" (in any case) parses to false, so "a,yes" becomes
					// a disabled account.
					String[] fields = trim.trim().split(",");
					list.add(new AccountItem(fields[0], Boolean.parseBoolean(fields[1])));
				} catch(Exception e) {
					Logger.d("CacheSettings", "str2Clients E: " + e);
				}
			}
		}
		return list;
	}

	@Override
	public String format(List<AccountItem> list) {
		if (list == null || list.size() == 0) {
			return "";
		}
		// Every entry ends with ";", including the last one: [a(true), b(false)] gives
		// "a,true;b,false;". parse still accepts this because split drops trailing empty pieces.
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			AccountItem accountItem = list.get(i);
			stringBuffer.append(accountItem.getOpenId());
			stringBuffer.append(",");
			stringBuffer.append(accountItem.getEnabled());
			stringBuffer.append(";");
		}
		return stringBuffer.toString();
	}

	public String serialize() {
		String str;
		synchronized (lock) {
			str = format(items);
		}
		return str;
	}

	public AccountItem findAccount(String openId) {
		synchronized (lock) {
			for (AccountItem accountItem : items) {
				if (!TextUtils.isEmpty(accountItem.getOpenId())
						&& accountItem.getOpenId().equals(openId)) {
					return accountItem;
				}
			}
			return null;
		}
	}

	@Override
	protected String getStoreName() {
		return "com.vivo.pushservice.account";
	}
}
