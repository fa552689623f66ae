/*
 * Base for commands built from a JavaScript call. parse runs on the caller's thread, turns the
 * optional JSON string into an object for the subclass's doParser, then posts doExcute to the main
 * looper through mHandler. doExcute reads whatever fields doParser set, so a subclass must store
 * its parsed state in fields. Callers report outcomes through the OnCommandExcuteCallback passed
 * at construction.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.analytics.NoPorGuard;

import org.json.JSONException;
import org.json.JSONObject;

@NoPorGuard
public abstract class BaseReportCommand {
    private static final String TAG = "BaseReportCommand";
    protected Context mContext;
    private final boolean mNotCompatibility;
    private final Handler mHandler;
    final OnCommandExcuteCallback mOnCommandExcuteCallback;

    BaseReportCommand(Context context, OnCommandExcuteCallback callback) {
        this(context, callback, false);
    }

    BaseReportCommand(Context context, OnCommandExcuteCallback callback, boolean notCompatibility) {
        mContext = context;
        mNotCompatibility = notCompatibility;
        mHandler = new Handler(mContext.getMainLooper());
        mOnCommandExcuteCallback = callback;
    }

    /**
     * An empty or null string skips doParser but still posts doExcute, so subclass fields keep
     * their constructor defaults. Malformed JSON throws JSONException before anything is posted,
     * so doExcute never runs.
     */
    public void parse(String params) throws JSONException {
        if (TextUtils.isEmpty(params)) {
            excute();
            Log.d(TAG, "doParse, parameters is null");
            return;
        }
        doParser(new JSONObject(params));
        excute();
    }

    private void excute() {
        mHandler.post(() -> BaseReportCommand.this.doExcute());
    }

    protected abstract void doExcute();

    protected abstract void doParser(JSONObject json);

    @NoPorGuard
    public interface OnCommandExcuteCallback {
        void showWebErrorMsg(String msg);

        void catchErrorByLocal();

        void catchErrorByWeb(String webCatchErrorFunc);
    }
}
