/*
 * Shows a web page in an embedded WebView, opened either with a URL extra or from a deep link
 * whose uri= parameter carries the page address. loadPage records the URL, sets its cookies and
 * starts loading. The WebView callbacks then drive the progress bar, error layout and title, and
 * they track mIsLoadFailed and the back-forward index of the last page that finished without
 * error. Back presses use that index to return to the last good page before leaving the activity.
 * A page that reports incompatibility triggers either an upgrade dialog or a JavaScript callback
 * that the page names.
 */
package com.vivo.vs.game.module.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vivo.analytics.web.WebJSManager;
import com.vivo.ic.VLog;
import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.ic.webview.NotCompatiblityHandler;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.vs.core.apiservice.upgrade.UpgradeFactory;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.unite.utils.CommonHelpers;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.widget.TitleBarView;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.game.R;
import com.vivo.vs.game.widget.web.CommonChromeClient;
import com.vivo.vs.game.widget.web.CommonWebViewClient;
import com.vivo.vs.game.widget.web.JavaHandler;
import com.vivo.vs.game.widget.web.VerticalScrollWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends BaseMVPActivity<WebViewPresenter> implements NotCompatiblityHandler, WebCallBack, IWebView {

    /**
     * Intent extra key that applyStatusBarStyle reads to find the page to open.
     */
    public final static String EXTRA_URL = "extra_url";

    RelativeLayout errorLayout;

    TitleBarView titleBarView;

    VerticalScrollWebView webView;

    ProgressBar progressBar;

    private String currentUrl;

    private CustomDialog upgradeDialog;

    /**
     * Set by onReceiverdError and cleared by loadPage and by going back; while it is set, finished
     * pages are not recorded as successful.
     */
    protected boolean mIsLoadFailed = true;

    /**
     * Back-forward list index of the last page that finished while no load error was flagged; -1
     * means none, which leaves back presses to the activity.
     */
    protected int mLastLoadSuccessIndex = -1;

    /**
     * Set when the user starts an upgrade check from the dialog, so onDestroy knows to stop that
     * query.
     */
    private boolean upgradeCheckPending = false;

    private CommonJsBridge jsBridge = new CommonJsBridge() {
        @Override
        public void login(String activityId, String callback) {

        }

        @Override
        public void share(String activityId, String callback) {

        }

        @Override
        public void webViewFull(String activityId, String callback) {
            // Full-screen requests are ignored for URLs containing the same host string that
            // shouldShowTitleBar checks.
            if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("faq.vendor.example")) {
                return;
            }
            super.webViewFull(activityId, callback);
        }
    };

    /**
     * Starts the activity with the URL in EXTRA_URL, which applyStatusBarStyle later loads.
     */
    public static void showWeb(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_game_web_view_activity_layout;
    }

    @Override
    protected WebViewPresenter getPresenter() {
        return new WebViewPresenter(this, this);
    }

    @Override
    public void bindView() {
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        titleBarView = (TitleBarView) findViewById(R.id.title_view);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (VerticalScrollWebView) findViewById(R.id.web_view);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored; otherwise the error layout is swapped for the
                // WebView and currentUrl, which onReceiverdError set to the failed address, is
                // loaded again.
                if (ProhibitFastClickUtils.isFastClick()) {
                    return;
                }
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadPage(currentUrl);
            }
        });
    }

    @Override
    public void init() {
        // Clients and handlers are attached before applyStatusBarStyle loads the first page, so
        // that page's callbacks reach this activity.
        webView.setWebChromeClient(new CommonChromeClient(this));
        webView.setWebViewClient(new CommonWebViewClient(this, webView, webView, jsBridge));
        webView.setNotCompatiblityHandler(this);
        webView.setWebCallBack(this);
        JavaHandler.initJavaHandler(webView);
        new WebJSManager().setWebview(webView);
        webView.requestFocus();
        applyStatusBarStyle();
    }

    /**
     * Picks the page to load from the launching intent and loads it.
     */
    private void applyStatusBarStyle() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A VIEW intent is a deep link: it loads only if deep-link skipping is allowed, otherwise
        // a toast is shown and nothing loads.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            if (!CommonHelpers.isAllowSkipFromDeeplink(this)) {
                ToastUtil.shortToast(R.string.vs_game_skip_no_support_app);
                return;
            }
            Uri uri = intent.getData();
            if (uri != null) {
                // Everything after the first uri= is the page address: for a link ending in
                // ?uri=ABC&k=v the group is ABC&k=v.
                Matcher matcher = Pattern.compile("uri=(.+)")
                        .matcher(uri.toString());
                if (matcher.find()) {
                    loadPage(matcher.group(1));
                }
            }
        } else {
            loadPage(intent.getStringExtra(EXTRA_URL));
        }
    }

    private void loadPage(String url) {
        currentUrl = url;
        mIsLoadFailed = false;
        // Cookies are set before loadUrl so the first request carries them.
        CommonHelpers.setCookies(url, this);
        webView.loadUrl(currentUrl);
        // Checked after currentUrl is updated, because shouldShowTitleBar reads that field.
        if (shouldShowTitleBar()) {
            titleBarView.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowTitleBar() {
        /*返回 true 时隐藏标题栏：show_title=0 隐藏，show_title=1 显示*/
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        // show_title=1 wins when both flags appear; with neither flag present, only URLs
        // containing the host string checked by the bridge hide the bar.
        if (currentUrl.contains("show_title=1")) {
            return false;
        }
        if (currentUrl.contains("show_title=0")) {
            return true;
        }
        return currentUrl.contains("faq.vendor.example");
    }
    @Override
    public void onBackPressed() {
        // When this returns false, the default back handling runs.
        if (goBackToLastLoadedPage()) {
            return;
        }

        super.onBackPressed();
    }

    private boolean goBackToLastLoadedPage() {
        if (webView != null && mLastLoadSuccessIndex >= 0) {
            if (mIsLoadFailed) { // 隐藏错误页并返回到最后一次成功访问的页面
                mIsLoadFailed = false;
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            // A last good index behind the current one gives a negative count: current index 4 and
            // last good index 2 give -2.
            int backCount = 0;
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            if (webBackForwardList != null) {
                int currentIndex = webBackForwardList.getCurrentIndex();
                backCount = mLastLoadSuccessIndex - currentIndex;
            }

            VLog.d(TAG, "goBackToCorrectPage, back steps = " + backCount);

            // Its result decides whether the back press is consumed.
            return webView.goBackToCorrectPage(backCount);
        }
        return false;
    }

    /**
     * Returns -1 when no back-forward list is available.
     */
    private int getCurrentBackIndex() {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (webBackForwardList != null) {
            return webBackForwardList.getCurrentIndex();
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request codes the WebView recognises go to it; all others go to the base
        // class.
        if (VerticalScrollWebView.isWebViewResultCode(requestCode)) {
            webView.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // The page is replaced with blank markup and loading is stopped before the WebView is
            // detached from its parent and destroyed.
            webView.loadData("<a></a>", "text/html", "utf-8");
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }

        // The upgrade query is stopped only if the dialog started one.
        if (upgradeCheckPending) {
            upgradeCheckPending = false;
            UpgradeFactory.newInstance().doStopQuery();
        }
    }

    @Override
    public void onPageStarted(String url) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        //只记录真实页面地址，忽略 html 数据和 javascript 调用
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("text/html") && !url.startsWith("javascript")) {
                currentUrl = url;
            }
        }
    }

    @Override
    public void onPageFinished(String url) {
        progressBar.setVisibility(View.GONE);
        // Only loads that finished without an error since the last loadPage or back step update
        // the last good index.
        if (!mIsLoadFailed) {
            mLastLoadSuccessIndex = getCurrentBackIndex();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation gets its cookies set; returning false lets the WebView load the URL
        // itself.
        CommonHelpers.setCookies(url, this);
        return false;
    }

    @Override
    public void onReceiverdError(String url) {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // Flagging the failure makes the next back press hide this error layout, and keeping the
        // url lets a tap on the error layout retry it.
        mIsLoadFailed = true;
        currentUrl = url;
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(String title) {
        titleBarView.setTitleData(title, this);
    }

    @Override
    public boolean shouldHandleUrl(String url) {
        return false;
    }

    //本地兼容处理：提示用户检查版本升级
    @Override
    public void catchNotCompatiblityByLocal(String activityId, Exception e) {

        // The dialog is built once and reused; later incompatibility reports only show it again if
        // it is not already visible.
        if (upgradeDialog == null) {
            // The negative button starts a user-triggered upgrade check, and the positive button
            // is the cancel action.
            upgradeDialog = new CustomDialog.Builder(this).setTitle(getString(R.string.vs_game_html_local_old_version_title)).setMessage(getString(R.string.vs_game_html_local_old_version_message)).setNegativeButton(getString(R.string.vs_game_html_local_update_check_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    upgradeCheckPending = true;
                    UpgradeFactory.newInstance().versionUpgradeCheck(WebViewActivity.this, UpgradeFactory.CHECK_BY_USER);
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                }
            }).setPositiveButton(getString(R.string.vs_constant_canncel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                }
            }).create();
        }
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    //交给网页的 javascript 回调处理
    @Override
    public void catchNotCompatiblityByWeb(String activityId, String callback) {
        if (!TextUtils.isEmpty(callback)) {
            // Calls the page's named function with no arguments: a callback named onOld becomes
            // javascript:onOld().
            webView.loadUrl("javascript:" + callback + "()");
        }

    }

    @Override
    public boolean onVideoStart(String videoUrl) {
        return false;
    }

    @Override
    public void onBackToLastEmptyPage() {

    }

    @Override
    public void onGoBack() {

    }
}
