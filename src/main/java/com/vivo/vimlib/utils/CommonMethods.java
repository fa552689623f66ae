/*
 * Helpers for random file names and for adding the current user's open id, token and battle id as
 * query parameters to a download URL.
 */
package com.vivo.vimlib.utils;

import android.text.TextUtils;

import com.vivo.vimlib.RawMessageManager;

import java.util.UUID;

public class CommonMethods {

    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns null or empty input unchanged; otherwise appends the three parameters to the URL.
     */
    public static String generateUrlForDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        StringBuilder sb = new StringBuilder();

        sb.append("&").append(Constants.UploadRequestParams.OPEN_ID)
                .append("=").append(RawMessageManager.getInstance().getOpenid())
                .append("&").append(Constants.UploadRequestParams.TOKEN)
                .append("=").append(RawMessageManager.getInstance().getVivoToken())
                .append("&").append(Constants.UploadRequestParams.USER_ID)
                .append("=").append(RawMessageManager.getInstance().getBattleId());

        String param = sb.toString();
        // The parameters are built with a leading &; when the URL has no query yet, that first &
        // becomes ?, so a/b.amr turns into a/b.amr?openId=..&token=..&playerId=..
        if (!url.contains("?")) {
            param = param.replaceFirst("&", "?");
        }

        url += param;

        return url;
    }
}
