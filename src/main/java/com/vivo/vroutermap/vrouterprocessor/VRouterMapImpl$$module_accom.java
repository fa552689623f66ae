/*
 * Maps the accom module's route path to the fully qualified class name of its activity, filled
 * once in a static initializer.
 */
package com.vivo.vroutermap.vrouterprocessor;

import com.vivo.ic.vrouterlib.VRouterMap;

import java.util.HashMap;

public class VRouterMapImpl$$module_accom implements VRouterMap {
	private static HashMap<String, String> sRouterMaps = new HashMap<>();

	static {
		sRouterMaps.put("/module_accom/ChatActivity",  "com.vivo.vs.accom.module.chat.ChatActivity");
	}

	@Override
	public String getClsRotuerByUri(String uri) {
		// Returns null for any path not registered here.
		return sRouterMaps.get(uri);
	}
}
