/*
 * Chooses how file URIs are built and how camera permission is checked, based on the device's API
 * level. The context given at construction is kept and used by both overrides, and
 * checkCameraPermission casts it to an Activity when it needs to ask for permission.
 */
package com.vivo.vs.game.widget.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.vivo.ic.webview.HtmlWebChromeClient;

import java.io.File;

public class CommonChromeClient extends HtmlWebChromeClient {
    private Context mContext;

    public CommonChromeClient(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected Uri generateFileUri(File file) {
        // From API 24 a content URI is built through FileProvider under the given authority; older
        // devices get a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(mContext, "com.vivo.vs.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    @Override
    protected boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(mContext,
                    "android.permission.CAMERA");
            // Returns false when the permission is already held, and true only after a request has
            // been issued.
            if (permission == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            // The stored context must be an Activity, or this cast throws ClassCastException;
            // request code 1 identifies the request in the result callback.
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[] { "android.permission.CAMERA" }, 1);
            return true;
        } else {
            return super.checkCameraPermission();
        }
    }

}
