/*
 * Resolves the mine module's four route paths, covering image detail and picking, another user's
 * page and reporting, to activity class names. Paths follow /module_mine/ plus the simple class
 * name, and the map is filled once at class load.
 */
package com.vivo.vroutermap.vrouterprocessor;

import com.vivo.ic.vrouterlib.VRouterMap;

import java.util.HashMap;

public class VRouterMapImpl$$module_mine implements VRouterMap {
	private static HashMap<String, String> sRouterMaps = new HashMap<>();

	static {
		sRouterMaps.put("/module_mine/ImageDetailActivity",  "com.vivo.vs.mine.module.imagepicker.imagedetail.ImageDetailActivity");
		sRouterMaps.put("/module_mine/OtherUserActivity",  "com.vivo.vs.mine.module.otheruser.OtherUserActivity");
		sRouterMaps.put("/module_mine/ImagePickActivity",  "com.vivo.vs.mine.module.imagepicker.imagepick.ImagePickActivity");
		sRouterMaps.put("/module_mine/ReportOthersActivity",  "com.vivo.vs.mine.module.report.ReportOthersActivity");
	}

	@Override
	public String getClsRotuerByUri(String uri) {
		// Returns null for unregistered paths, so callers see a miss as null.
		return sRouterMaps.get(uri);
	}
}
