/*
 * Abstract activity that builds a screen around a presenter and rescales display density so
 * layouts match a design width. onCreate inflates the subclass layout, finds the title bar,
 * no-network banner, error container and loading container, then creates, binds and initialises
 * the presenter; onDestroy releases it. Every view inflation, configuration change, multi-window
 * switch and toast rewrites density on both the application and activity metrics, always scaling
 * from static base values captured on first use. A runtime permission request reports location
 * results through OnGrantedListener and shows a settings prompt dialog when storage access is
 * denied.
 */
package com.vivo.vs.core.base.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.core.R;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.utils.CommonUtils;
import com.vivo.vs.core.utils.LocationUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.permission.PermissionManager;
import com.vivo.vs.core.widget.TitleBarView;
import com.vivo.vs.core.widget.customdialog.CustomDialog;

import java.util.List;

public abstract class BaseMVPActivity<T extends BasePresenter> extends BaseActivity {

    protected T presenter;
    /**
     * Application density and scaledDensity as they were before the first rewrite. They are static
     * so every activity scales from the same unmodified base; zero means the values have not been
     * captured yet.
     */
    private static float baseDensity;
    private static float baseScaledDensity;
    /**
     * Evaluated for each instance, so it holds the concrete subclass name.
     */
    protected String TAG = getClass().getSimpleName();

    public RelativeLayout tvNoNetwork;
    TitleBarView titleBar;
    private PermissionManager permissionManager;
    /**
     * Shared by the permission-denied flow and onDestroy. Only one prompt is kept at a time: a new
     * one dismisses the previous one first.
     */
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below, and the one in
        // initLoadingView, searches this content.
        setContentView(provideContentViewId());

        titleBar = (TitleBarView) findViewById(R.id.vs_title_barview);
        tvNoNetwork = (RelativeLayout) findViewById(R.id.vs_tv_no_network);
        initNetErrorView((ViewGroup) findViewById(R.id.vs_net_error_container));
        initLoadingView();
        // Runs last, so the presenter is bound only after all the views have been looked up.
        initPresenter();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The inflater calls this for each view, so density is reapplied before any view reads its
        // dimension resources.
        setCustomDensity(this, getApplication());
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Results reach only the manager created by PermissionRequest; results that arrive before that
     * method has run are dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before super, so views that react to the new configuration already see the
        // rewritten density. Without the force flag, density is rewritten only when
        // CommonUtils.shouldHandleNonNormalUI returns true.
        updateDensityOnChange(false);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Forced, so density is rewritten whatever that helper returns.
        updateDensityOnChange(true);
    }

    private void updateDensityOnChange(boolean force) {
        if(CommonUtils.shouldHandleNonNormalUI(this) || force) {
            setCustomDensity(this, getApplication());
            // Relayout and redraw so that existing views pick up the new metrics.
            getWindow().getDecorView().requestLayout();
            getWindow().getDecorView().invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a shown prompt from outliving the activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // The presenter is released after the framework teardown.
        presenter.release();
    }

    /**
     * Stores the presenter supplied by the subclass, then calls bindView and init in that order.
     */
    protected void initPresenter(){
        presenter = getPresenter();
        presenter.bindView();
        presenter.init();
    }

    protected abstract int provideContentViewId();

    protected abstract T getPresenter();

    @Override
    public float getStandardWidth() {
        // Design width used by setCustomDensity; for example, a screen 1080 pixels wide gets
        // density 1080 / 375 = 2.88.
        return 375;
    }

    public void showToast(final String content) {
        if (!TextUtils.isEmpty(content)) {
            // Applies landscape-aware density before the toast is built, without the
            // handleScreenRotation check that setCustomDensity makes.
            setSpecialCustomDensity(this, getApplication());
            ToastUtil.showToast(content);
        }
    }

    /**
     * Assumes the layout contains the vs_title_barview view; the activity itself is passed as the
     * back-click target.
     */
    public void initTitleBar(String titleStr) {
        titleBar.setTitleData(titleStr, this);
    }

    public void initTitleBar(String titleStr, TitleBarView.OnBackClickListener onBackClickListener){
        titleBar.setTitleData(titleStr, onBackClickListener);
    }

    public void startActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Non-static so it can reach tvNoNetwork. It shows the banner when no active network is
     * available, hides it otherwise, and ignores every other action.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tvNoNetwork == null) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable()) {// 有网络
                    tvNoNetwork.setVisibility(View.GONE);
                } else {// 无网络
                    tvNoNetwork.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reuses a single manager across calls. The granted and denied callbacks receive lists of
     * permission names, and a null list is ignored. Location starts, and onGranted fires, only
     * when both location permissions are in the granted list. A storage denial opens the settings
     * prompt, and denial of both location permissions fires onDenied; both can happen in the same
     * callback.
     */
    public void PermissionRequest() {
        if(permissionManager == null) {
            permissionManager = PermissionManager.obtain(this);
        }
        permissionManager
                .permission(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION})
                .onGranted(new PermissionManager.CallBack() {
                    @Override
                    public void onCallBack(Object data) {
                        List<String> list = (List<String>) data;
                        if (list == null) {
                            return;
                        }
                        if (list.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                                && list.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            LocationUtils.getInstance(BaseMVPActivity.this).startLocation();
                            if (grantedListener != null) {
                                grantedListener.onGranted();
                            }
                        }
                    }
                })
                .onDenied(new PermissionManager.CallBack() {
                    @Override
                    public void onCallBack(Object data) {
                        List<String> list = (List<String>) data;
                        if (list == null) {
                            return;
                        }
                        //被拒绝弹出窗口
                        if (list.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                                || list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Dismisses any earlier prompt before the field is replaced, so no
                            // dialog that is still showing loses its reference.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = new CustomDialog.Builder(BaseMVPActivity.this).setTitle(
                                    getString(R.string.vs_prompt))
                                    .setMessage(getString(R.string.vs_permissions_error))
                                    .setNegativeButton(
                                            getString(R.string.vs_constant_canncel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    BaseMVPActivity.this.dialog.dismiss();
                                                }
                                            }
                                    ).setPositiveButton(
                                            getString(R.string.vs_go_setting),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // Opens this app's details page in system settings;
                                                    // the package URI selects which app is shown.
                                                    Intent intent = new Intent(
                                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package",
                                                            getPackageName(),
                                                            null);
                                                    intent.setData(uri);
                                                    startActivityForResult(intent, 1);
                                                    BaseMVPActivity.this.dialog.dismiss();
                                                }
                                            }
                                    ).create();
                            dialog.show();
                        }
                        if (list.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                                && list.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            if (grantedListener != null) {
                                grantedListener.onDenied();
                            }
                        }
                    }
                }).start();
    }

    /**
     * Swaps the axes only when the subclass handles rotation, the helper reports no special UI,
     * and the device is currently in landscape.
     */
    public void setCustomDensity(@NonNull Activity activity, @NonNull final Application application) {
        if(activity == null) {
            return;
        }
        setCustomDensity(activity, application, handleScreenRotation() && !CommonUtils.shouldHandleNonNormalUI(
                activity) && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Used for toasts. It does nothing when the helper reports special UI, and otherwise swaps the
     * axes in any landscape orientation.
     */
    public void setSpecialCustomDensity(@NonNull Activity activity, @NonNull final Application application) {
        if(activity == null) {
            return;
        }
        if(CommonUtils.shouldHandleNonNormalUI(activity)){
            return;
        }
        setCustomDensity(activity, application, activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * When reverse is true, width and height are swapped, so a landscape screen is scaled by its
     * portrait width.
     */
    public void setCustomDensity(@NonNull Activity activity, @NonNull final Application application, boolean reverse) {
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        float standardWidth = getStandardWidth();
        // BaseActivity returns 0, so scaling runs only when a subclass supplies a positive design
        // width.
        if(standardWidth <= 0) {
            return;
        }
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // The base values are captured before the first overwrite below, because after it the
        // application metrics hold rewritten values. The callback is registered only once, inside
        // the same check.
        if(baseDensity == 0) {
            baseDensity = appDisplayMetrics.density;
            baseScaledDensity = appDisplayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // A font scale change reloads the application metrics, so the new
                    // scaledDensity becomes the base that reflects the user's text size.
                    if (newConfig != null && newConfig.fontScale > 0) {
                        //字体缩放变化时更新基准scaledDensity
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        int width = activityDisplayMetrics.widthPixels;
        int height = activityDisplayMetrics.heightPixels;
        if(reverse) {
            width = activityDisplayMetrics.heightPixels;
            height = activityDisplayMetrics.widthPixels;
        }
        // Example: width 1080, design width 375, base density 3.0 and base scaledDensity 3.3 give
        // density 2.88, scaledDensity 3.3 / 3.0 × 2.88 = 3.168 and densityDpi (int) 460.8 = 460.
        // The ratio between text size and density stays the same as the base ratio.
        float targetDensity = width / standardWidth;
        float targetScaledDensity = baseScaledDensity / baseDensity * targetDensity;
        // 160 is the platform baseline dpi, at which one dp equals one pixel.
        int targetDensityDpi = (int) (targetDensity * 160);
        float xdpi = height * 1.0f / 2316.0f * 25.4f;
        //替换Application的density
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        appDisplayMetrics.xdpi = xdpi;
        //替换Activity的density
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
        activityDisplayMetrics.xdpi = xdpi;
    }

    public OnGrantedListener getOnGrantedListener() {
        return grantedListener;
    }

    public void setOnGrantedListener(OnGrantedListener grantedListener) {
        this.grantedListener = grantedListener;
    }

    /**
     * Receives the location-permission outcome from PermissionRequest; when it is null, nothing is
     * notified.
     */
    private OnGrantedListener grantedListener;

    public static interface OnGrantedListener{

        public void onGranted();

        public void onDenied();

    }
}
