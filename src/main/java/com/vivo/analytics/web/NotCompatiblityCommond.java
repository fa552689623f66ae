/*
 * Fallback command for function names with no matching class. doParser reads an optional
 * localErrorCatch flag and an optional webErrorCatch function name. doExcute then routes the
 * failure either to a page-side handler or to local handling through the callback. true is passed
 * for the base's notCompatibility flag.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.util.JsonUtils;
import com.vivo.analytics.util.LogUtil;

import org.json.JSONObject;

public class NotCompatiblityCommond extends BaseReportCommand {
    private static final String TAG = "NotCompatiblityCommond";
    private static final String LOCAL_ERROR_CATCH_KEY = "localErrorCatch";
    private static final String WEB_ERROR_CATCH_KEY = "webErrorCatch";
    private boolean catchErrorByLocal;
    private String webCatchErrorFunc;

    public NotCompatiblityCommond(Context context, OnCommandExcuteCallback callback) {
        super(context, callback, true);
        catchErrorByLocal = false;
        webCatchErrorFunc = "";
    }

    @Override
    public void doExcute() {
        if (mOnCommandExcuteCallback != null) {
            // The page handler is used only when local catching is off and the name is not blank.
            // For example, {"webErrorCatch":"onErr"} calls catchErrorByWeb("onErr"). Adding
            // "localErrorCatch":true, or giving no params at all, falls to catchErrorByLocal.
            if (!catchErrorByLocal && webCatchErrorFunc != null && webCatchErrorFunc.trim().length() > 0) {
                mOnCommandExcuteCallback.catchErrorByWeb(webCatchErrorFunc);
            } else {
                mOnCommandExcuteCallback.catchErrorByLocal();
            }
        }
    }

    @Override
    public void doParser(JSONObject json) {
        if (json.has(LOCAL_ERROR_CATCH_KEY)) {
            catchErrorByLocal = JsonUtils.getBoolean(LOCAL_ERROR_CATCH_KEY, json);
        }
        if (json.has(WEB_ERROR_CATCH_KEY)) {
            webCatchErrorFunc = JsonUtils.getString(WEB_ERROR_CATCH_KEY, json);
        }

        LogUtil.d(TAG, "doParser() ,mCatchErrorByLocal: " + catchErrorByLocal + " mWebCatchErrorFunc: " + webCatchErrorFunc);
    }
}
