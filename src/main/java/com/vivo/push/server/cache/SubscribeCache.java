/*
 * Gives the process one shared set of app subscription records and hands each call to
 * SubscribeStore, which guards the list with its own lock. updateSubscribe and saveSubscribe both
 * call updateItem. That method only changes an existing record with the same api key and never
 * adds one; new records come in through addItem. removeByIds matches ids against each record's sdk
 * version, not its appId.
 */
package com.vivo.push.server.cache;

import android.content.Context;

import com.vivo.push.pkgitem.AppSubscribeItem;

import java.util.List;

public final class SubscribeCache {

	private static volatile SubscribeCache instance;

	private Context context;
	private SubscribeStore store;
	
	private static final Object lock = new Object();

	private SubscribeCache(Context context) {
		this.context = context.getApplicationContext();
		this.store = new SubscribeStore(this.context);
	}

	public static SubscribeCache getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                	instance = new SubscribeCache(context);
                }
            }
        }
        return instance;
    }

	public void updateSubscribe(AppSubscribeItem item) {
		store.updateItem(item);
	}

	/**
	 * Each id is compared with the record's sdk version as text: ["3"] removes every record whose
	 * sdk version is 3.
	 */
	public void removeByIds(List<String> ids) {
		store.removeByIds(ids);
	}

	public AppSubscribeItem getByName(String name) {
		return store.findByName(name);
	}

	/**
	 * The key is matched against appId. When several records share that appId, the one with the
	 * highest sdk version is returned.
	 */
	public AppSubscribeItem getLatestByKey(String key) {
		return store.findLatestByKey(key);
	}

	public void saveSubscribe(AppSubscribeItem subscribeItem) {
		store.updateItem(subscribeItem);
	}

	/**
	 * Adds a subscription made on the broker, in place of an equal one (same api key and appId).
	 */
	public void addItem(AppSubscribeItem subscribeItem) {
		// Removing first means the new object, with its current fields, takes the place of the
		// equal record instead of sitting beside it.
		store.removeItem(subscribeItem);
		store.addItem(subscribeItem);
	}

	public void removeSubscribe(AppSubscribeItem subscribeItem) {
		store.removeItem(subscribeItem);
	}

	public List<AppSubscribeItem> parseSubscribes(String str) {
		return store.parse(str);
	}

	public String serializeSubscribes(List<AppSubscribeItem> list) {
		return store.format(list);
	}

	public List<AppSubscribeItem> getAllSubscribes() {
		return store.getAll();
	}

	public boolean hasSubscribes() {
		return store.hasItems();
	}

	public void clear() {
		store.clearItems();
	}

}
