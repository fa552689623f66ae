/*
 * Empty view contract that types the web page screen's presenter.
 */
package com.vivo.vs.game.module.webview;

import com.vivo.vs.core.base.ui.BaseView;

public interface IWebView extends BaseView {
}
