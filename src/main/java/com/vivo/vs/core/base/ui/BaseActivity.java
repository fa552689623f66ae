/*
 * Base activity that styles the status bar when it is created and offers optional loading and
 * network-error overlays. Subclasses attach these overlays to their own containers and toggle them
 * with showLoading and showNetError. A tap on the error overlay passes through a fast-click filter
 * and then calls the overridable reTryLoad hook. The class also gives neutral answers to the
 * screen-adaptation and auto-exit queries: no rotation handling, width 0, no force-exit dialog and
 * tag 0. Because the width is 0, density scaling stays off unless a subclass returns a positive
 * width.
 */
package com.vivo.vs.core.base.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.core.R;
import com.vivo.vs.core.device.AppInfo;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.StatusBarUtil;
import com.vivo.vs.core.utils.permission.PermissionManager;
import com.vivo.vs.core.widget.LoadView;
import com.vivo.vs.core.widget.NetErrorView;

public class BaseActivity extends FragmentActivity implements IActivity, ActivityStack.IAutoExit {

    private Activity activity;
    private ViewGroup netErrorContainer;
    private RelativeLayout loadingContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        applyStatusBarStyle();
    }

    /**
     * First tries a system-specific light status bar, but only when read-storage permission is
     * granted and the system name matches one of two known values; otherwise it falls back to
     * platform flags. From API 23 the bar is made transparent, content is laid out behind it, and
     * the light-status-bar flag asks for dark icons. On API 21–22 the bar is only made
     * transparent, and below 21 nothing changes.
     */
    private void applyStatusBarStyle() {
        if(!shouldSetStatusBar()) {
            return;
        }
        boolean setStatusBarLight = false;
        if(PermissionManager.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String systemName = AppInfo.getAppInfo(this).getSystem();
            if("sys_miui".equals(systemName)) {
                StatusBarUtil.MIUISetStatusBarLightMode(this, true);
                setStatusBarLight = true;
            } else if("sys_flyme".equals(systemName)) {
                StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), true);
                setStatusBarLight = true;
            }
        }

        if(!setStatusBarLight) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setStatusBarTransparent(this);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarUtil.setFiveStatusBarTransparent(this);
            }
        }
    }

    /**
     * Subclasses return false to keep the default status bar.
     */
    protected boolean shouldSetStatusBar() {
        return true;
    }

    /**
     * A null container is stored as is, so later showNetError calls do nothing. The overlay starts
     * hidden until showNetError(true) is called.
     */
    protected void initNetErrorView(ViewGroup netErrContainer) {
        this.netErrorContainer = netErrContainer;
        if(netErrContainer != null) {
            netErrContainer.addView(new NetErrorView(this));
            netErrContainer.setVisibility(View.GONE);
            netErrContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //忽略快速重复点击
                    if (ProhibitFastClickUtils.isFastClick()) {
                        return;
                    }
                    reTryLoad();
                }
            });
        }
    }

    /**
     * Empty hook that runs when the visible error overlay is tapped; subclasses reload their data
     * here.
     */
    protected void reTryLoad() {

    }

    /**
     * Must run after setContentView, because it looks the container up in the current content. The
     * spinner starts visible, so subclasses hide it with showLoading(false) once their data
     * arrives.
     */
    protected void initLoadingView() {
        loadingContainer = (RelativeLayout) findViewById(R.id.vs_loading_container);
        if(loadingContainer != null) {
            loadingContainer.addView(new LoadView(this));
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoading(boolean isShow) {
        if(loadingContainer != null) {
            loadingContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void showNetError(boolean isShow) {
        if(netErrorContainer != null) {
            netErrorContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean handleScreenRotation() {
        return false;
    }

    @Override
    public float getStandardWidth() {
        return 0;
    }

    @Override
    public boolean showForceExitDialog() {
        return false;
    }

    @Override
    public int getActivityTag() {
        return 0;
    }
}
