/*
 * Reads the "msg" string from the payload and, on the main thread, passes it to the callback's
 * showWebErrorMsg. With empty parameters doParser is skipped, so message stays null.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.util.JsonUtils;

import org.json.JSONObject;

public class WebFunCommand extends BaseReportCommand {
    private static final String MSG_KEY = "msg";
    private String message;

    private WebFunCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    public void doExcute() {
        if (mOnCommandExcuteCallback != null) {
            mOnCommandExcuteCallback.showWebErrorMsg(message);
        }
    }

    @Override
    public void doParser(JSONObject json) {
        message = JsonUtils.getString(MSG_KEY, json);
    }
}
