/*
 * Stand-in for the maker's web view SDK com.vivo.ic.webview (not served), on android.webkit: the chrome
 * client. It hands progress and title to the web view's WebCallBack, and answers a page's file
 * input with the system chooser (plus the camera when checkCameraPermission() lets it); the
 * result comes back through CommonWebView.onActivityResult.
 */
package com.vivo.ic.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

public class HtmlWebChromeClient extends WebChromeClient {
    static final int REQUEST_CODE_FILE_CHOOSER = 0x5EB1;

    private final Context mContext;
    private ValueCallback<Uri[]> mFilePathCallback;
    private File mCameraFile;
    private Uri mCameraUri;

    public HtmlWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        WebCallBack callBack = callBack(view);
        if (callBack != null) {
            callBack.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        WebCallBack callBack = callBack(view);
        if (callBack != null) {
            callBack.onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent chooser = Intent.createChooser(fileChooserParams.createIntent(), null);
        mCameraFile = null;
        if (!checkCameraPermission()) {
            mCameraFile = new File(mContext.getExternalCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
            mCameraUri = generateFileUri(mCameraFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        ((Activity) mContext).startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
        return true;
    }

    void onFileChooserResult(int resultCode, Intent data) {
        if (mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            } else if (mCameraFile != null && mCameraFile.length() > 0) {
                result = new Uri[]{mCameraUri};
            }
        }
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
    }

    /** The URI that the camera writes the photo to. */
    protected Uri generateFileUri(File file) {
        return Uri.fromFile(file);
    }

    /** True when the camera may not be used now (a permission request may be on its way). */
    protected boolean checkCameraPermission() {
        return false;
    }

    private static WebCallBack callBack(WebView view) {
        return view instanceof CommonWebView ? ((CommonWebView) view).getWebCallBack() : null;
    }
}
