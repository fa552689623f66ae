/*
 * Resolves the main module's route paths for the settings and block-list screens to activity class
 * names held in a static map.
 */
package com.vivo.vroutermap.vrouterprocessor;

import com.vivo.ic.vrouterlib.VRouterMap;

import java.util.HashMap;

public class VRouterMapImpl$$module_main implements VRouterMap {
	private static HashMap<String, String> sRouterMaps = new HashMap<>();

	static {
		sRouterMaps.put("/module_main/SettingActivity",  "com.vivo.vs.main.module.setting.SettingActivity");
		sRouterMaps.put("/module_main/BlackListActivity",  "com.vivo.vs.main.module.blacklist.BlackListActivity");
	}

	@Override
	public String getClsRotuerByUri(String uri) {
		// Exact-key lookup; null when the path is not one of the two entries.
		return sRouterMaps.get(uri);
	}
}
