/*
 * Sets up the HTML web view client. It hands the web view a JS bridge supplied by the caller when
 * one was given, and reports no signed-in user, no account data and no cookie values. It refuses
 * navigation when the URL is empty or the view is missing, and passes every other URL to the
 * parent.
 */
package com.vivo.vs.game.widget.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;

import java.util.HashMap;

public class CommonWebViewClient extends HtmlWebViewClient {
    private static final String TAG = "CommonWebViewClient";
    private Context mContext;
    /**
     * Set only by the four-argument constructor; with the three-argument one it stays null, and
     * buildJsInterface falls back to the parent's bridge.
     */
    private CommonJsBridge mCommonJsBridge;

    public CommonWebViewClient(Context context, IBridge iBridge, CommonWebView commonWebView) {
        super(context, iBridge, commonWebView);
        this.mContext = context;
    }

    public CommonWebViewClient(Context context, IBridge iBridge, CommonWebView commonWebView,
                               CommonJsBridge bridge) {
        super(context, iBridge, commonWebView, bridge);
        this.mContext = context;
        this.mCommonJsBridge = bridge;
    }

    @Override
    protected CommonJsBridge buildJsInterface() {
        // Returns the bridge passed at construction when there is one, otherwise whatever the
        // parent builds.
        if (mCommonJsBridge != null) {
            return mCommonJsBridge;
        }
        return super.buildJsInterface();
    }

    /**
     * This client supplies no account data: these getters all return null and isLogin returns
     * false.
     */
    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getUfsid() {
        return null;
    }

    @Override
    public String getOpenId() {
        return null;
    }

    @Override
    public String getImei() {
        return null;
    }

    @Override
    public String getElapsedtime() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    /**
     * No cookie value is added for any headers passed in.
     */
    @Override
    public String getValueForCookies(HashMap<String, String> headers) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true marks the load as handled, so a null or empty URL, or a null view, never
        // loads and never reaches the parent's handling.
        if (TextUtils.isEmpty(url) || webView == null) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
