/*
 * Stores app subscription records as ";"-separated entries of comma fields: apiKey, pkgName,
 * sdkVersion, appId, enabled, appVersion, expireInterval, lastSyncTime. parse and format mirror
 * each other. Lookups and edits run under the inherited lock. updateItem and removeByIds call
 * saveItems only when something actually changed.
 */
package com.vivo.push.server.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.cache.settings.CacheSettings;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class SubscribeStore extends CacheSettings<AppSubscribeItem> {

	SubscribeStore(Context context) {
		super(context);
	}

	@Override
	public List<AppSubscribeItem> parse(String str) {
		// Null or empty text yields null rather than an empty list.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		List<AppSubscribeItem> list = new ArrayList<AppSubscribeItem>();
		if (!TextUtils.isEmpty(str)) {
			String[] splitStr = str.trim().split(";");
			for (int i = 0; i < splitStr.length; i++) {
				String oneSubscribe = splitStr[i];
				String trimCharactor = oneSubscribe.trim();
				String[] splitAttrs = trimCharactor.trim().split(",");
				//为了兼容老数据，只要字段够老字段的数量，就进行重新创建，老字段不够则直接跳过
				if (splitAttrs.length >= 7) {
					try {
						// Constructor arguments come from indexes 0, 1, 3, parsed 2, then 5,
						// following format's order (2 is sdkVersion, 3 appId, 5 appVersion). A
						// non-numeric sdkVersion, expireInterval or lastSyncTime throws; that
						// entry is logged and dropped while the rest still load.
						AppSubscribeItem appSubscribeItem = new AppSubscribeItem(
								splitAttrs[0],
								splitAttrs[1],
								splitAttrs[3],
								Integer.parseInt(splitAttrs[2]),
								splitAttrs[5]);
						appSubscribeItem.setEnabled(Boolean.parseBoolean(splitAttrs[4]));
						appSubscribeItem.setExpireInterval(Long.parseLong(splitAttrs[6]));
						// The eighth field is optional; without it lastSyncTime keeps whatever the
						// constructor set.
						if (splitAttrs.length > 7) {
							appSubscribeItem.setLastSyncTime(Long.parseLong(splitAttrs[7]));
						}
						list.add(appSubscribeItem);
					} catch(Exception e) {
						Logger.d("SubscribeSettings", "str2Clients E: " + e);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Only changes the first stored record with an equal api key, copying appId, appVersion,
	 * enabled, expireInterval and lastSyncTime; pkgName and sdkVersion are left alone. An update
	 * with an empty appId, or with no matching api key, changes nothing and nothing is saved.
	 */
	public void updateItem(AppSubscribeItem appSubscribeItem) {
		boolean modifyTag = false;
		synchronized (lock) {
			if (!TextUtils.isEmpty(appSubscribeItem.getAppId())) {
				for (AppSubscribeItem item : items) {
					if (item.getApiKey().equals(appSubscribeItem.getApiKey())) {
						item.setAppId(appSubscribeItem.getAppId());
						item.setAppVersion(appSubscribeItem.getAppVersion());
						item.setEnabled(appSubscribeItem.isEnabled());
						item.setExpireInterval(appSubscribeItem.getExpireInterval());
						item.setLastSyncTime(appSubscribeItem.getLastSyncTime());
						modifyTag = true;
						break;
					}
				}
			}
			if (modifyTag) {
				saveItems(items);
			}
		}
	}

	@Override
	public String format(List<AppSubscribeItem> list) {
		// Always writes eight fields per entry and puts ";" only between entries. For example, one
		// record gives "k,p,3,a,true,v,600,0", which parse reads back with lastSyncTime 0.
		if (list == null || list.size() == 0) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			AppSubscribeItem item = list.get(i);
			stringBuffer.append(item.getApiKey());
			stringBuffer.append(",");
			stringBuffer.append(item.getPkgName());
			stringBuffer.append(",");
			stringBuffer.append(item.getSdkVersion());
			stringBuffer.append(",");
			stringBuffer.append(item.getAppId());
			stringBuffer.append(",");
			stringBuffer.append(item.isEnabled());
			stringBuffer.append(",");
			stringBuffer.append(item.getAppVersion());
			stringBuffer.append(",");
			stringBuffer.append(item.getExpireInterval());
			stringBuffer.append(",");
			stringBuffer.append(item.getLastSyncTime());
			if(i != list.size() - 1) {
				stringBuffer.append(";");
			}
		}
		return stringBuffer.toString();
	}

	public AppSubscribeItem findLatestByKey(String key) {
		synchronized (lock) {
			AppSubscribeItem rsAppSubscribeItem = null;
			for (AppSubscribeItem item : items) {
				// Ties on sdk version keep the earlier record, because only a strictly higher
				// version replaces it.
				if (!TextUtils.isEmpty(item.getAppId())
						&& item.getAppId().equals(key)
						&& (rsAppSubscribeItem == null
						|| rsAppSubscribeItem.getSdkVersion() < item.getSdkVersion())) {
					rsAppSubscribeItem = item;
				}
			}
			return rsAppSubscribeItem;
		}
	}

	public AppSubscribeItem findByName(String name) {
		synchronized (lock) {
			// The first record whose package name matches wins. Records with an empty package name
			// are skipped.
			for (AppSubscribeItem item : items) {
				if (!TextUtils.isEmpty(item.getPkgName())
						&& item.getPkgName().equals(name)) {
					return item;
				}
			}
		}
		return null;
	}

	public void removeByIds(List<String> ids) {
		if (ids == null || ids.size() <= 0) {
			return;
		}
		boolean modifyTag = false;
		synchronized (lock) {
			// After a removal the next element shifts down into index i, and i-- makes it get
			// checked. With versions [3,3,5] and ids ["3"], both 3s go and [5] is left.
			for (int i = 0; i < items.size(); i++) {
				AppSubscribeItem item = items.get(i);
				if (ids.contains(String.valueOf(item.getSdkVersion()))) {
					items.remove(item);
					i--;
					modifyTag = true;
				}
			}
			if (modifyTag) {
				saveItems(items);
			}
		}
	}

	@Override
	protected String getStoreName() {
		return "com.vivo.pushservice.sdk";
	}

	/**
	 * The list is new, but it holds the same record objects, so changing a returned record changes
	 * the stored one.
	 */
	public List<AppSubscribeItem> getAll() {
		List<AppSubscribeItem> list = new ArrayList<AppSubscribeItem>();
		synchronized (lock) {
			for (AppSubscribeItem item : items) {
				list.add(item);
			}
		}
		return list;
	}

}
