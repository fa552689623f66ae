/*
 * Stand-in for the maker's web view SDK com.vivo.ic.webview (not served), on android.webkit: told when a
 * page calls a native function that this app does not offer.
 */
package com.vivo.ic.webview;

public interface NotCompatiblityHandler {
    /** The page gave no error callback: the app handles it. */
    void catchNotCompatiblityByLocal(String activityId, Exception e);

    /** The page gave an error callback to call instead. */
    void catchNotCompatiblityByWeb(String activityId, String callback);
}
