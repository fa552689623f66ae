/*
 * A web view whose content can only move vertically. Over-scroll, scrollTo and scrollBy all
 * replace the x values with 0. init puts "package/version" in front of the default user agent,
 * turns caching off, and turns on remote debugging for logable builds.
 */
package com.vivo.vs.game.widget.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.vs.core.device.AppInfo;
import com.vivo.vs.core.unite.utils.CommonHelpers;

public class VerticalScrollWebView extends CommonWebView {
    public VerticalScrollWebView(Context context) {
        super(context);
    }

    public VerticalScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // deltaX, scrollX and scrollRangeX are set to 0, so a horizontal drag of 30px from x=100
        // ends with x at 0.
        return super.overScrollBy(0, deltaY, 0, scrollY, 0, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, y);
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(0, y);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        enableCookie(false);
        // For package "pkg" at version "1.0", the user agent becomes "pkg/1.0 " followed by the
        // original string.
        String userAgent = context.getPackageName() + "/" + AppInfo.getAppInfo(context).getVersionName();
        getSettings().setUserAgentString(userAgent + " " + getSettings().getUserAgentString());
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setWebContentsDebuggingEnabled only exists from API 19 (KITKAT). It is static and
        // affects every WebView in the process.
        if (CommonHelpers.isLogable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setWebContentsDebuggingEnabled(true);
    }
}
