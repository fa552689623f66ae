/*
 * Presenter for the web page screen; it only passes the context and view to the base presenter.
 */
package com.vivo.vs.game.module.webview;

import android.content.Context;

import com.vivo.vs.core.base.ui.BasePresenter;

public class WebViewPresenter extends BasePresenter<IWebView> {

    public WebViewPresenter(Context context, IWebView view) {
        super(context, view);
    }
}
