/*
 * Stand-in for the maker's web view SDK com.vivo.ic.webview (not served), on android.webkit: the object
 * that pages reach as window.CommonJsBridge (addJavascriptInterface, by HtmlWebViewClient).
 * invokeLocal(name, data, callBack, errorCallBack) runs the handler registered under that name on
 * the main thread; a name with no handler goes to the web view's NotCompatiblityHandler, as do
 * login and share unless a subclass offers them.
 */
package com.vivo.ic.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

public class CommonJsBridge {
    public static final String NAME = "CommonJsBridge";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IBridge mBridge;
    private CommonWebView mWebView;

    void attach(IBridge bridge, CommonWebView webView) {
        mBridge = bridge;
        mWebView = webView;
    }

    @JavascriptInterface
    public void invokeLocal(final String name, final String data, final String callBack, final String errorCallBack) {
        post(() -> {
            CallBack handler = mBridge == null ? null : mBridge.getJavaHandler(name);
            if (handler != null) {
                handler.onCallBack(data, callBack);
            } else {
                notCompatible(name, errorCallBack);
            }
        });
    }

    @JavascriptInterface
    public void login(String activityId, String callback) {
        post(() -> notCompatible(activityId, callback));
    }

    @JavascriptInterface
    public void share(String activityId, String callback) {
        post(() -> notCompatible(activityId, callback));
    }

    /** Shows the page full screen: the window drops the status bar. */
    @JavascriptInterface
    public void webViewFull(String activityId, String callback) {
        post(() -> {
            if (mWebView != null && mWebView.getContext() instanceof Activity) {
                ((Activity) mWebView.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    private void notCompatible(String activityId, String errorCallBack) {
        NotCompatiblityHandler handler = mWebView == null ? null : mWebView.getNotCompatiblityHandler();
        if (handler == null) {
            return;
        }
        if (TextUtils.isEmpty(errorCallBack)) {
            handler.catchNotCompatiblityByLocal(activityId, new UnsupportedOperationException(activityId));
        } else {
            handler.catchNotCompatiblityByWeb(activityId, errorCallBack);
        }
    }

    /** Script calls come on the web view's bridge thread; handlers run on the main thread. */
    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
