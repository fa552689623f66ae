/*
 * Maps route paths of the game module to the fully qualified names of its three activity classes;
 * the static map is filled once when the class loads and lookup is an exact string match.
 */
package com.vivo.vroutermap.vrouterprocessor;

import com.vivo.ic.vrouterlib.VRouterMap;

import java.util.HashMap;

public class VRouterMapImpl$$module_game implements VRouterMap {
	private static HashMap<String, String> sRouterMaps = new HashMap<>();

	static {
		sRouterMaps.put("/module_game/VersusGameWebActivity",  "com.vivo.vs.game.module.gameweb.VersusGameWebActivity");
		sRouterMaps.put("/module_game/GameLoadingActivity",  "com.vivo.vs.game.module.gameloading.GameLoadingActivity");
		sRouterMaps.put("/module_game/WebViewActivity",  "com.vivo.vs.game.module.webview.WebViewActivity");
	}

	@Override
	public String getClsRotuerByUri(String uri) {
		// Unknown paths, including a different case or a trailing slash, return null.
		return sRouterMaps.get(uri);
	}
}
