/*
 * Stand-in for the maker's web view SDK com.vivo.ic.webview (not served), on android.webkit: a native
 * handler that page script calls by name (CommonWebView.addJavaHandler).
 */
package com.vivo.ic.webview;

public interface CallBack {
    /** Runs on the main thread with the page's data and the name of its callback function. */
    void onCallBack(String data, String callBackFunName);
}
