/*
 * Bridges a WebView and the command classes. setWebview enables JavaScript and registers this
 * object as "reportCommand", so page script can call invokeLocal with a function name and JSON
 * parameters. invokeLocal has CommandFactory build and parse a command, with this object as its
 * callback. The callbacks show toasts in debug builds or call a named function back in the page.
 * setWebview must run before invokeLocal, because mWebview is dereferenced there.
 */
package com.vivo.analytics.web;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.DebugConfig;
import com.vivo.analytics.util.LogUtil;

@NoPorGuard
public class WebJSManager implements BaseReportCommand.OnCommandExcuteCallback, JSInterface {
    private static final String TAG = "WebJSManager";
    private static final String COMMAND = "reportCommand";
    private WebView mWebview;

    @Override
    @JavascriptInterface
    public void invokeLocal(String funName, String para) {
        LogUtil.d(TAG, "invokeLocal() enter,---funName: " + funName);
        // Android calls JavascriptInterface methods off the main thread. The command's own
        // execution is posted to the main looper, which is where these callbacks then run.
        new CommandFactory().createCommand(mWebview.getContext(), funName, para, this);
    }

    public void setWebview(WebView webview) {
        mWebview = webview;
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(this, COMMAND);
    }

    @Override
    public void showWebErrorMsg(String msg) {
        Log.d(TAG, "showWebErrorMsg");
        if (DebugConfig.DEBUG) {
            Toast.makeText(mWebview.getContext(), "catch error by web!!" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void catchErrorByLocal() {
        Log.d(TAG, "catchErrorByLocal()");
        if (DebugConfig.DEBUG) {
            Toast.makeText(mWebview.getContext(), "catch error by local !!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void catchErrorByWeb(String webCatchErrorFunc) {
        Log.d(TAG, "catchErrorByWeb");
        if (!TextUtils.isEmpty(webCatchErrorFunc)) {
            String funcName = webCatchErrorFunc.trim();
            // The name is passed to loadUrl only if it is a dotted chain of identifiers, so
            // "app.onError" becomes javascript:app.onError().
            if (!isFunctionName(funcName)) {
                Log.d(TAG, "catchErrorByWeb, invalid function name");
                return;
            }
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + funcName + "()");
            }
        }
    }

    private static boolean isFunctionName(String name) {
        // The -1 limit keeps empty parts, so "a..b", ".a" and "a." are rejected. Each part must
        // start with a Java identifier-start character and continue with identifier parts. "onErr"
        // passes, while "1x", "f()" and a name that was only spaces fail.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
