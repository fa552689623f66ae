/*
 * Stand-in for the maker's web view SDK com.vivo.ic.webview (not served), on android.webkit: the registry
 * of named native handlers that CommonJsBridge dispatches to.
 */
package com.vivo.ic.webview;

public interface IBridge {
    void addJavaHandler(String name, CallBack callBack);

    CallBack getJavaHandler(String name);
}
