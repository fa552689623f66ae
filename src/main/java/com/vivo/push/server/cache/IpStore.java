/*
 * Holds server IPs as an ordered list in the CacheSettings items, with the first entry treated as
 * the current one. removeFirstIp drops it and promoteIp moves another IP into its place. Changes
 * run under the inherited lock. The stored form is the IPs joined by ";" with no trailing
 * separator.
 */
package com.vivo.push.server.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.cache.settings.CacheSettings;
import com.vivo.push.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class IpStore extends CacheSettings<String> {

	IpStore(Context context) {
		super(context);
	}

	public void setIps(List<String> ips) {
		synchronized (lock) {
			// Clearing inside the same lock as the add means readers never see a mix of old and
			// new IPs.
			items.clear();
			addItems(ips);
		}
	}

	public void removeFirstIp() {
		synchronized (lock) {
			// Does nothing when the list is empty.
			if (items.size() > 0) {
				removeItem(items.get(0));
			}
		}
	}

	public String[] getIpArray() {
		synchronized (lock) {
			String[] targets = new String[items.size()];
			return items.toArray(targets);
		}
	}

	public void promoteIp(int index) {
		synchronized (lock) {
			int size = items.size();
			// This is a swap, not a move to the front: [a,b,c] with index 2 becomes [c,b,a]. The
			// new order is then saved through saveItems.
			if (size > 0 && size > index) {
				Collections.swap(items, 0, index);
				saveItems(items);
			}
		}
	}

	@Override
	public List<String> parse(String str) {
		if(TextUtils.isEmpty(str)) {
			return null;
		}
		List<String> list = null;
		if(!TextUtils.isEmpty(str)) {
			try {
				// Pieces are not trimmed one by one: " a; b" gives "a" and " b". ";;" keeps an
				// empty entry between the separators.
				list = Arrays.asList(str.trim().split(";"));
			} catch(Exception e) {
				Logger.d("CacheSettings", "str2Clients E: " + e);
			}
		}
		return list;
	}

	@Override
	public String format(List<String> list) {
		if(list == null || list.size() == 0) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer();
		// Example: [a,b] gives "a;b". parse splits on the same ";".
		if(list.size() > 0) {
			for(int i = 0; i < list.size(); i++) {
				stringBuffer.append(list.get(i));
				if(i != list.size() - 1) {
					stringBuffer.append(";");
				}
			}
		}
		return stringBuffer.toString();
	}

	@Override
	protected String getStoreName() {
		return "com.vivo.pushservice.ips";
	}

	public boolean hasIps() {
		// This check runs without the lock.
		return items != null && items.size() > 0;
	}

	/**
	 * Returns a new list, so callers can iterate it without holding the lock while the store
	 * changes.
	 */
	public List<String> copyIps() {
		synchronized (lock) {
			List<String> list = new ArrayList<String>();
			for (String str : items) {
				list.add(str);
			}
			return list;
		}
	}
}
