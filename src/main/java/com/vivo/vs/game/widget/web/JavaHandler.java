/*
 * Registers a "login" handler on the web view's JavaScript bridge. When the page calls it, the
 * handler reads a JSON payload with "type" and "url" and starts a login through LoginHelper. On
 * success it does nothing (type 0), reloads the current page after setting cookies (type 1), or
 * loads the given url (type 2). Web view work is queued with post.
 */
package com.vivo.vs.game.widget.web;

import android.text.TextUtils;

import com.vivo.hybrid.game.cardsdk.JsonParserUtils;
import com.vivo.ic.VLog;
import com.vivo.ic.webview.CallBack;
import com.vivo.vs.core.unite.login.ILoginResult;
import com.vivo.vs.core.unite.login.LoginHelper;
import com.vivo.vs.core.unite.utils.CommonHelpers;

import org.json.JSONObject;

public class JavaHandler {
    private static final String TAG = "JavaHandler";

    /**
     * 登录成功后的处理方式：0 不处理，1 刷新当前页面，2 加载指定url
     */
    private static final int LOGIN_TYPE_NONE = 0;
    private static final int LOGIN_TYPE_REFRESH = 1;
    /**
     * Any type outside 0..2 matches no case in the switch below, so it behaves like
     * LOGIN_TYPE_NONE.
     */
    private static final int LOGIN_TYPE_SKIP = 2;

    /**
     * Must run before the page calls "login", because the handler only exists once login registers
     * it.
     */
    public static void initJavaHandler(final VerticalScrollWebView webView) {
        login(webView);
    }

    private static void login(final VerticalScrollWebView webView) {
        webView.addJavaHandler("login", new CallBack() {
            @Override
            public void onCallBack(String data, String callBackFunName) {
                if (webView == null) {
                    return;
                }
                VLog.d(TAG, "data is " + data);
                // If the data is not valid JSON, the constructor throws and these defaults stay.
                // The login still runs, but success then does nothing because the type is 0.
                int parsedType = LOGIN_TYPE_NONE;
                String parsedUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    parsedType = JsonParserUtils.getInt("type", jsonObject);
                    parsedUrl = JsonParserUtils.getRawString("url", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The parsed values are copied into final locals so the anonymous ILoginResult and
                // Runnable classes can capture them.
                final int type = parsedType;
                final String url = parsedUrl;
                // The listener is set before execute() is called, so a success reported during
                // that call still reaches it.
                LoginHelper.getInstance().setLoginInBack(false).setLoginResult(new ILoginResult() {
                    @Override
                    public void onLoginSucceeded() {
                        if (webView == null) {
                            return;
                        }
                        switch (type) {
                            case LOGIN_TYPE_NONE:
                                break;
                            case LOGIN_TYPE_REFRESH:
                                // setCookies and reload run in one posted task, so the cookies are
                                // set before the page is requested again.
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonHelpers.setCookies(webView.getUrl(), webView.getContext());
                                        webView.reload();
                                    }
                                });
                                break;
                            case LOGIN_TYPE_SKIP:
                                // A null or empty url, including one left null by a failed parse,
                                // means no page is loaded for type 2.
                                if (!TextUtils.isEmpty(url)) {
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl(url);
                                        }
                                    });
                                }
                                break;
                        }
                    }

                    // A failed login leaves the page as it was, and no JavaScript callback is
                    // made.
                    @Override
                    public void onLoginFailed(String reason) {

                    }
                }).execute(webView.getContext());
            }
        });
    }
}
