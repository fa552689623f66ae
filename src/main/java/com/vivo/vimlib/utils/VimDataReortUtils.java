/*
 * Reports delayed single analytics events for IM send, upload and download results. Each report
 * puts a result code and message into a map, adds the source package and open id through
 * addCommonParams, and hands a SingleEvent stamped with the current time in milliseconds to the
 * analytics client obtained from the library's context.
 */
package com.vivo.vimlib.utils;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.vimlib.RawMessageManager;
import com.vivo.vimlib.VimManagerImpl;

import java.util.HashMap;

public class VimDataReortUtils {
    /**
     * Event codes for the three IM actions, passed as eventCode.
     */
    public static final String IM_SEND_MESSAGE = "00008|070";
    public static final String IM_UPLOAD_FILE = "00009|070";
    public static final String IM_DOWNLOAD_FILE = "00010|070";

    public static void reportDelaySingleEventCode(String eventCode, int code) {
       reportDelaySingleEventCode(eventCode, code, null);
    }

    public static void reportDelaySingleEventCode(String eventCode, int code, String msg) {
        // An empty event code drops the report without logging.
        if (TextUtils.isEmpty(eventCode)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        // A null or empty message is sent as an empty string, so the msg key is always present.
        params.put("msg", TextUtils.isEmpty(msg) ? "" : msg);
        params = addCommonParams(params);

        SingleEvent singleEvent = new SingleEvent(eventCode, String.valueOf(System.currentTimeMillis()), null, params);
        VivoDataReport.getInstance(VimManagerImpl.getInstance().getContext()).onSingleDelayEvent(singleEvent);
    }

    private static HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        // Picks one of two fixed package names based on isApk; a missing open id is likewise sent
        // as an empty string.
        String pkg = VimManagerImpl.getInstance().isApk() ? "com.vivo.vs" : "com.vivo.browser";
        String openId = RawMessageManager.getInstance().getOpenid();
        params.put("source_pkg", pkg);
        params.put("openid", TextUtils.isEmpty(openId) ? "" : openId);

        return params;
    }
}
