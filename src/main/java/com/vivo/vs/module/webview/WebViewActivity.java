/*
 * Hosts a web page in an in-app WebView. start packs a URL into an intent, initView wires the page
 * clients and loads that URL, and the page callbacks drive the progress bar and the title. When
 * the local web component reports it is too old, a dialog offers an update; choosing it sets a
 * flag, so onDestroy also shuts down AppInitializer. onDestroy tears the WebView down before the
 * base class runs its own teardown.
 */
package com.vivo.vs.module.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.vivo.ic.webview.NotCompatiblityHandler;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.view.TitleBarView;
import com.vivo.vs.view.customdialog.CustomDialog;
import com.vivo.vs.view.web.CommonChromeClient;
import com.vivo.vs.view.web.CommonWebViewClient;
import com.vivo.vs.view.web.JavaHandler;
import com.vivo.vs.view.web.VerticalScrollWebView;

import unnamed.AppInitializer;
import unnamed.BasePresenter;
import unnamed.UrlDispatcher;
import unnamed.WebViewCallback;
import unnamed.WebViewPresenter;

public class WebViewActivity extends BaseMVPActivity implements NotCompatiblityHandler, WebCallBack, WebViewCallback {

    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.web_view)
    VerticalScrollWebView webView;
    @BindView(R.id.title_view)
    TitleBarView titleView;
    /**
     * Holds the URL read from the launching intent; it is null when the extra was not supplied.
     */
    private String mUrl;
    private CustomDialog mDialog;
    /**
     * Set only when the user picks the update action in the compatibility dialog; onDestroy reads
     * it and resets it.
     */
    private boolean isUpdateRequested = false;

    @Override
    protected BasePresenter createPresenter() {
        return createWebViewPresenter();
    }

    protected WebViewPresenter createWebViewPresenter() {
        return new WebViewPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dt;
    }

    @Override
    public void initView() {
        // The clients and handler hooks are set before loadUrlFromIntent, so callbacks for the
        // first page load already reach them.
        webView.setWebChromeClient(new CommonChromeClient(this));
        webView.setWebViewClient(new CommonWebViewClient(this,webView,webView));
        webView.setNotCompatiblityHandler(this);
        webView.setWebCallBack(this);
        JavaHandler.initJavaHandler(webView);
        webView.requestFocus();

        loadUrlFromIntent();
    }

    public static void start(Context context,String url){
        Intent intent = new Intent();
        intent.setClass(context,WebViewActivity.class);
        // The extra key must match the one loadUrlFromIntent reads.
        intent.putExtra("extra_url",url);
        context.startActivity(intent);
    }

    private void loadUrlFromIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            mUrl = intent.getStringExtra("extra_url");
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onDestroy()
    {
        if (webView != null)
        {
            // Replaces the current page with a minimal document as the activity goes away, then
            // releases the WebView. The null check guards the field, which may not be bound.
            webView.loadData(
                    "<a></a>", "text/html", "utf-8");
            // The WebView is detached from its parent before destroy, because a view still in the
            // hierarchy should not be destroyed.
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();

        // Runs only after the user chose the update check in the compatibility dialog; the flag is
        // cleared before the shutdown.
        if (isUpdateRequested)
        {
            isUpdateRequested = false;
            AppInitializer.destroy();
        }
    }

    @Override
    public void onPageStarted(String url)
    {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    @Override
    public void onPageFinished(String url)
    {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Hands every URL to the dispatcher but returns false, so the WebView still loads the URL
        // itself.
        UrlDispatcher.dispatch(url, this);
        return false;
    }

    @Override
    public boolean shouldHandleUrl(String url)
    {
        // Declines every URL and leaves its handling to the WebView.
        return false;
    }

    @Override
    public void onReceiverdError(String message)
    {
        // On error the load is stopped, the page is blanked with empty HTML and the progress bar
        // is hidden.
        webView.stopLoading();
        webView.loadData("", "text/html", "UTF-8");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(int progress)
    {
        progressBar.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(String title)
    {
        // Pushes each page title into the title bar and passes this activity along with it.
        titleView.setTitleData(title,this);
    }

    @Override
    public boolean onVideoStart(String url)
    {
        return false;
    }

    @Override
    public void onGoBack()
    {

    }

    @Override
    public void onBackToLastEmptyPage()
    {

    }

    @Override
    public void catchNotCompatiblityByLocal(String version, Exception e)
    {
        // Built once and reused, so repeated compatibility reports share one dialog.
        if (mDialog == null)
        {
            mDialog = new CustomDialog.Builder(this)
                    .setTitle(getString(R.string.html_local_old_version_title))
                    .setMessage(getString(R.string.html_local_old_version_message))
                    .setNegativeButton(getString(R.string.html_local_update_check_now), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Marks the update flow as started, so onDestroy knows to shut
                            // AppInitializer down.
                            isUpdateRequested = true;
                            AppInitializer.checkUpdate(WebViewActivity.this, 1);
                            if (mDialog != null && mDialog.isShowing())
                            {
                                mDialog.dismiss();
                            }
                        }
                    })
                    .setPositiveButton(getString(R.string.constant_canncel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (mDialog != null && mDialog.isShowing())
                            {
                                mDialog.dismiss();
                            }
                        }
                    })
                    .create();
        }

        // Shown only when not already visible, so repeated reports never stack dialogs.
        if (!mDialog.isShowing())
            mDialog.show();
    }

    @Override
    public void catchNotCompatiblityByWeb(String version, String jsMethodName)
    {
        if (!TextUtils.isEmpty(jsMethodName))
        {
            // Calls the named page function with no arguments by loading a javascript: URL; a null
            // or empty name does nothing.
            webView.loadUrl("javascript:" + jsMethodName + "()");
        }
    }
}
