/*
 * Reads only the top-level code field from a JSON response and returns it boxed.
 */
package com.vivo.vimlib.bean.parse;

import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.hybrid.game.cardsdk.JsonParserUtils;

import org.json.JSONObject;

public class DownloadFileJsonParser extends BaseJsonParser<Integer> {
	@Override
	public Integer parseData(String data) {
		VLog.d("DownloadFileJsonParser", data);
		if (TextUtils.isEmpty(data))
			return null;
		// Stays null when the text is not valid JSON, so callers get null for both empty and
		// malformed input.
		Integer responseCode = null;
		try {
			JSONObject mJSONObject = new JSONObject(data);
			responseCode = JsonParserUtils.getInt(COMMON_CODE, mJSONObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseCode;
	}
}
