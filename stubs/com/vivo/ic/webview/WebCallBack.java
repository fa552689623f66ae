/*
 * Stand-in for the maker's web view SDK com.vivo.ic.webview (not served), on android.webkit: the page
 * events that the web view's clients hand to the screen.
 */
package com.vivo.ic.webview;

import android.webkit.WebView;

public interface WebCallBack {
    void onPageStarted(String url);

    void onPageFinished(String url);

    /** True: the screen took the URL and the web view does not load it. */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /** For a URL that is no web page (not http/https); true: the screen handled it. */
    boolean shouldHandleUrl(String url);

    void onReceiverdError(String url);

    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);

    /** For a link to a video file; true: the screen plays it. */
    boolean onVideoStart(String videoUrl);

    void onGoBack();

    void onBackToLastEmptyPage();
}
