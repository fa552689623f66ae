/*
 * Base activity that styles the status bar per ROM and per API level, hosts optional network-error
 * and loading overlays, and routes runtime permission results to a subclass callback. Subclasses
 * call setNetErrorView and initLoadingView after their content view exists, then toggle the
 * overlays with the set...Visible methods. A subclass that implements PermissionCallback receives
 * grant and deny events from onRequestPermissionsResult without registering anywhere.
 */
package com.vivo.vs.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.R;
import com.vivo.vs.view.LoadView;
import com.vivo.vs.view.NetErrorView;

import java.util.ArrayList;
import java.util.List;

import unnamed.RomChecker;
import unnamed.StatusBarSupport;
import unnamed.StatusBarUtil;

public class BaseActivity extends AppCompatActivity implements StatusBarSupport.Host {

    private Activity activity;


    private ViewGroup netErrorContainer;

    private RelativeLayout loadingContainer;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Status bar styling runs only when READ_EXTERNAL_STORAGE is already granted at creation;
        // otherwise the default bar stays until the activity is recreated.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            applyStatusBarStyle();
        }
    }

    /**
     * Override to return false and skip all status bar styling.
     */
    protected boolean shouldApplyStatusBar() {
        return true;
    }

    // Status bar styling differs per ROM and per Android version
    private void applyStatusBarStyle() {
        // The ROM check runs before the SDK check: MIUI and Flyme get vendor-specific calls, other
        // ROMs use API 23+ or 21+ styling, and below API 21 nothing is changed.
        if (shouldApplyStatusBar()) {
            String name = RomChecker.getInstance(this).getRomName();
            if ("sys_miui".equals(name)) {
                StatusBarUtil.applyForMiui(this, true);
            } else if ("sys_flyme".equals(name)) {
                StatusBarUtil.applyForFlyme(getWindow(), true);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarUtil.applyForMarshmallow(this);
                    // Lays the content out under the status bar and asks for dark status bar
                    // icons.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarUtil.applyForLollipop(this);
                }
            }
        }
    }

    /**
     * A null container leaves netErrorContainer null, so the visibility setter becomes a no-op; a
     * click anywhere in the container calls onNetErrorRetry.
     */
    protected void setNetErrorView(ViewGroup container) {
        netErrorContainer = container;
        if (container != null) {
            NetErrorView netErrorView = new NetErrorView(this);
            container.addView(netErrorView);
            container.setVisibility(View.GONE);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNetErrorRetry();
                }
            });
        }
    }

    protected void initLoadingView() {
        // Looks the container up in the current content view, so this must run after
        // setContentView; the loader starts visible.
        loadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
        if (loadingContainer != null) {
            LoadView loadView = new LoadView(this);
            loadingContainer.addView(loadView);
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No-op until initLoadingView has found a container.
     */
    protected void setLoadingVisible(boolean visible) {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setNetErrorVisible(boolean visible) {
        if (netErrorContainer != null) {
            netErrorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empty hook for subclasses to reload after the error overlay is tapped.
     */
    protected void onNetErrorRetry() {

    }

    @Override
    public int getStatusBarMode() {
        return 0;
    }

    /**
     * Evaluated during construction, so the callback is non-null only when the concrete subclass
     * itself implements PermissionCallback.
     */
    private PermissionCallback permissionCallback =
            this instanceof PermissionCallback ? (PermissionCallback) this : null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as delivered for a cancelled request, triggers no callback at all.
        if (grantResults.length > 0) {
            List<String> deniedPermission = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (this.permissionCallback != null) {
                        // Called once for each granted entry: with 2 of 3 permissions granted,
                        // onPermissionGranted runs twice and onPermissionDenied once with a
                        // one-item list.
                        this.permissionCallback.onPermissionGranted();
                    }
                } else {
                    deniedPermission.add(permissions[i]);
                }
            }
            if (!deniedPermission.isEmpty() && this.permissionCallback != null) {
                this.permissionCallback.onPermissionDenied(deniedPermission);
            }
        }
    }

    /**
     * A result of 0 or less makes adaptScreen in BaseMVPActivity skip density scaling.
     */
    public float getDesignWidth() {

        return 0;
    }

    public interface PermissionCallback {

        void onPermissionGranted();

        void onPermissionDenied(List<String> permissions);
    }
}
