/*
 * Stand-in for the maker's web view SDK com.vivo.ic.webview (not served), on android.webkit: the web view
 * client. It puts the CommonJsBridge into the page, hands page events to the web view's
 * WebCallBack, opens links that are no web page through the system, and, with cookies enabled and
 * an account signed in, writes the account values from the subclass into the page's cookies.
 */
package com.vivo.ic.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public abstract class HtmlWebViewClient extends WebViewClient {
    private final Context mContext;
    private final CommonWebView mWebView;
    private final CommonJsBridge mJsBridge;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        this(context, bridge, webView, null);
    }

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView, CommonJsBridge jsBridge) {
        mContext = context;
        mWebView = webView;
        mJsBridge = jsBridge;
        CommonJsBridge installed = buildJsInterface();
        installed.attach(bridge, webView);
        webView.addJavascriptInterface(installed, CommonJsBridge.NAME);
    }

    /** The object put into pages; by default the one given to the constructor, else a plain one. */
    protected CommonJsBridge buildJsInterface() {
        return mJsBridge != null ? mJsBridge : new CommonJsBridge();
    }

    public abstract String getUserName();

    public abstract String getToken();

    public abstract String getUfsid();

    public abstract String getOpenId();

    public abstract String getImei();

    public abstract String getElapsedtime();

    public abstract boolean isLogin();

    /** An extra cookie ("name=value") made from the account values, or null. */
    public abstract String getValueForCookies(HashMap<String, String> headers);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null && callBack.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        String type = URLConnection.guessContentTypeFromName(Uri.parse(url).getPath());
        if (callBack != null && type != null && type.startsWith("video/") && callBack.onVideoStart(url)) {
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            writeAccountCookies(url);
            return false;
        }
        if (callBack != null && callBack.shouldHandleUrl(url)) {
            return true;
        }
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // nothing opens it
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        writeAccountCookies(url);
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null) {
            callBack.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null) {
            callBack.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null && request.isForMainFrame()) {
            callBack.onReceiverdError(request.getUrl().toString());
        }
    }

    private void writeAccountCookies(String url) {
        if (url == null || !url.startsWith("http") || !mWebView.isCookieEnabled() || !isLogin()) {
            return;
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("username", getUserName());
        values.put("token", getToken());
        values.put("ufsid", getUfsid());
        values.put("openid", getOpenId());
        values.put("imei", getImei());
        values.put("elapsedtime", getElapsedtime());
        CookieManager cookies = CookieManager.getInstance();
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (value.getValue() != null) {
                cookies.setCookie(url, value.getKey() + "=" + value.getValue());
            }
        }
        String extra = getValueForCookies(values);
        if (extra != null) {
            cookies.setCookie(url, extra);
        }
    }
}
