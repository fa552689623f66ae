/*
 * Offers a shared, ordered list of server IPs through IpStore, and decides whether they may still
 * be used. isAvailable needs at least one IP and a stored attempt count that has not passed its
 * limit. That limit is read from server config on every call. The other methods hand straight to
 * the store.
 */
package com.vivo.push.server.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.util.PushPreferences;

import java.util.List;

public final class IpCache {

	private static volatile IpCache instance;

	private Context context;
	private IpStore store;
	
	private static final Object lock = new Object();

	private IpCache(Context context) {
		this.context = context.getApplicationContext();
		this.store = new IpStore(this.context);
	}

	public static IpCache getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                	instance = new IpCache(context);
                }
            }
        }
        return instance;
    }

	public String[] getIps() {
		return store.getIpArray();
	}

	public void removeFirstIp() {
		store.removeFirstIp();
	}

	public List<String> getIpList() {
		return store.copyIps();
	}

	public boolean isAvailable() {
		// hasIps reads the list without the store lock, so the answer can be out of date under
		// concurrent changes.
		return hasIps() && !isAttemptsExceeded();
	}

	public boolean hasIps() {
		return store.hasIps();
	}

	public void promoteIp(int index) {
		store.promoteIp(index);
	}

	public void setIps(List<String> ips) {
		store.setIps(ips);
	}

	/**
	 * The limit defaults to 6. A positive integer in the "KART" config value replaces it; a
	 * non-number, zero or a negative value falls back to 6. With a count of 7: no KART gives 7 >
	 * 6, so true; KART "10" gives false. Only a count strictly above the limit counts as exceeded.
	 */
	public boolean isAttemptsExceeded() {
		int count = PushPreferences.getInstance(context).getInt("com.vivo.push.ips_attempts", 0);
		String key = ServerConfigManager.getInstance(context).getValueByKey("KART");
		int submitCount = 6;
		try {
			if (!TextUtils.isEmpty(key)) {
				try {
					submitCount = Integer.parseInt(key);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return count > (submitCount > 0 ? submitCount : 6);
	}

	public void clearIps() {
		store.clearItems();
	}
}
