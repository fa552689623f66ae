/*
 * Stand-in for the maker's web view SDK com.vivo.ic.webview (not served), on android.webkit: the web view.
 * It holds the named native handlers for CommonJsBridge, the screen's WebCallBack and
 * NotCompatiblityHandler, and hands file-chooser results to its HtmlWebChromeClient.
 * enableCookie(true) lets HtmlWebViewClient write the signed-in account into the page's cookies.
 */
package com.vivo.ic.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class CommonWebView extends WebView implements IBridge {
    private final Map<String, CallBack> mHandlers = new HashMap<>();
    private boolean mCookieEnabled = true;
    private WebCallBack mWebCallBack;
    private NotCompatiblityHandler mNotCompatiblityHandler;
    private HtmlWebChromeClient mChromeClient;

    public CommonWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** Called by every constructor; subclasses add their settings after super.init. */
    public void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void enableCookie(boolean enable) {
        mCookieEnabled = enable;
    }

    boolean isCookieEnabled() {
        return mCookieEnabled;
    }

    @Override
    public void addJavaHandler(String name, CallBack callBack) {
        synchronized (mHandlers) {
            mHandlers.put(name, callBack);
        }
    }

    @Override
    public CallBack getJavaHandler(String name) {
        synchronized (mHandlers) {
            return mHandlers.get(name);
        }
    }

    public void setWebCallBack(WebCallBack webCallBack) {
        mWebCallBack = webCallBack;
    }

    WebCallBack getWebCallBack() {
        return mWebCallBack;
    }

    public void setNotCompatiblityHandler(NotCompatiblityHandler handler) {
        mNotCompatiblityHandler = handler;
    }

    NotCompatiblityHandler getNotCompatiblityHandler() {
        return mNotCompatiblityHandler;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        mChromeClient = client instanceof HtmlWebChromeClient ? (HtmlWebChromeClient) client : null;
    }

    /**
     * Goes back to the last page that loaded: steps below 0 go back that many entries, otherwise
     * one. Returns false (and tells onBackToLastEmptyPage) when there is no page to go back to.
     */
    public boolean goBackToCorrectPage(int steps) {
        int back = steps < 0 ? steps : -1;
        if (canGoBackOrForward(back)) {
            goBackOrForward(back);
            if (mWebCallBack != null) {
                mWebCallBack.onGoBack();
            }
            return true;
        }
        if (mWebCallBack != null) {
            mWebCallBack.onBackToLastEmptyPage();
        }
        return false;
    }

    public static boolean isWebViewResultCode(int requestCode) {
        return requestCode == HtmlWebChromeClient.REQUEST_CODE_FILE_CHOOSER;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mChromeClient != null && isWebViewResultCode(requestCode)) {
            mChromeClient.onFileChooserResult(resultCode, data);
        }
    }
}
