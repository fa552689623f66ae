/*
 * Generic MVP activity base. onCreate rescales display density to a 375-dp design width, inflates
 * the subclass layout, binds views, creates and initializes the presenter, then sets up the
 * overlays from BaseActivity. The presenter lives from onCreate until onDestroy. Density baselines
 * are static, so every instance shares them and they are captured only once per process. It also
 * offers permission requests that lead to a settings dialog, and a broadcast receiver that toggles
 * a no-network banner.
 */
package com.vivo.vs.base;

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
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vivo.vs.MyApplication;
import com.vivo.vs.R;
import com.vivo.vs.view.TitleBarView;
import com.vivo.vs.view.customdialog.CustomDialog;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import unnamed.BasePresenter;
import unnamed.LogUtil2;
import unnamed.PermissionAction;
import unnamed.PermissionGroups;
import unnamed.PermissionManager;
import unnamed.ToastUtil;

/**
 * BaseMVPActivity 基于mvp的activity基类
 */
public abstract class BaseMVPActivity<T extends BasePresenter> extends BaseActivity implements CustomAdapt {

    /**
     * Set in initPresenter and destroyed in onDestroy, so createPresenter must return a non-null
     * presenter.
     */
    protected T presenter;
    protected String tag = getClass().getSimpleName();
    /**
     * Unscaled application densities shared by all instances; a baseDensity of 0 means they have
     * not been captured yet.
     */
    private static float baseDensity;
    private static float baseScaledDensity;

    protected abstract int getLayoutId();

    protected abstract T createPresenter();


    /**
     * Bound optionally and null when the layout lacks the view; setTitle2 needs title_barview in
     * the layout.
     */
    @Nullable
    @BindView(R.id.title_barview)
    TitleBarView titleBar;
    @Nullable
    @BindView(R.id.tv_no_network)
    RelativeLayout tvNoNetwork;

    public static String[] requiredPermissions = {Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: adaptScreen runs before setContentView so that inflation uses the
        // rescaled density, and binding and overlay lookups need the inflated layout.
        super.onCreate(savedInstanceState);
        adaptScreen(this, getApplication());
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initPresenter();
        setNetErrorView((ViewGroup) findViewById(R.id.net_error_container));
        initLoadingView();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();

    }

    protected void initPresenter() {
        presenter = createPresenter();
        presenter.init();
    }

    public void showToast(String str) {
        // Null or empty strings show no toast.
        if (!TextUtils.isEmpty(str)) {
            ToastUtil.show(str);
        }
    }

    public void setTitle2(String title) {
        titleBar.setTitleData(title, this);
    }


    public void navigateTo(Class aClass) {
        Intent intent = new Intent(BaseMVPActivity.this, aClass);
        startActivity(intent);
    }


    private CustomDialog permissionDialog;
    /**
     * The activity field must be assigned by whoever registers the receiver. The banner is shown
     * when there is no active network or it is unavailable, and hidden otherwise.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        BaseMVPActivity activity;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is done when the layout has no tv_no_network view.
            if (activity.tvNoNetwork == null) {
                return;
            }
            String action=intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    activity.tvNoNetwork.setVisibility(View.GONE);
                } else {
                    activity.tvNoNetwork.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void requestRequiredPermissions() {
        // Grants are only logged; denials may lead to a dialog that offers the app's settings
        // page.
        PermissionManager.with(this)
                .runtime()
                .permission(PermissionGroups.Group.MAIN, requiredPermissions, PermissionGroups.Group.EXTRA)
                .onGranted(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (data != null) {
                            LogUtil2.d("onGranted", data.toString());
                        }
                    }
                })
                .onDenied(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // A dialog is built and shown for each denied entry equal to
                        // READ_EXTERNAL_STORAGE; other denied permissions are ignored.
                        for (String pers : data) {
                            if (pers.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                // Stored in the field so the button handlers can dismiss the
                                // dialog just built.
                                permissionDialog = new CustomDialog.Builder(BaseMVPActivity.this)
                                        .setTitle(getString(R.string.prompt))
                                        .setMessage(getString(R.string.permissions_error))
                                        .setNegativeButton(getString(R.string.go_setting),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent i = new Intent();
                                                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        i.setData(Uri.fromParts("package", getPackageName(), null));
                                                        // Opens this app's details settings screen with
                                                        // request code 1.
                                                        startActivityForResult(i, 1);
                                                        permissionDialog.dismiss();
                                                    }
                                                })
                                        .setPositiveButton(getString(R.string.constant_canncel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                permissionDialog.dismiss();
                                            }
                                        }).create();
                                permissionDialog.show();
                            }
                        }

                    }
                })
                .start();

    }

    @Override
    public float getDesignWidth() {

        // Screen width in dp that the layouts are designed against.
        return 375;
    }

    // Rescales density so that the design width spans the full screen width
    public void adaptScreen(@NonNull Activity activity, @NonNull Application application) {
        float designWidth = getDesignWidth();
        // Zero or negative widths, as BaseActivity returns by default, skip adaptation entirely.
        if (designWidth <= 0) {
            return;
        }
        final DisplayMetrics displayMetricsOnApplication = application.getResources().getDisplayMetrics();

        // Baselines are captured only on the first call, before any metrics are changed, because
        // later calls would read values this method has already rescaled.
        if (baseDensity == 0) {
            baseDensity = displayMetricsOnApplication.density;
            baseScaledDensity = displayMetricsOnApplication.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Refreshes the base scaled density when the font scale changes, so the
                        // next adaptScreen call keeps the user's font size.
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // With 1080 px width, density 3.0 and scaledDensity 3.3: target density 1080 / 375 = 2.88,
        // scaled density 2.88 * 1.1 = 3.168, and densityDpi (int) 460.8 = 460.
        float targetDensity = displayMetricsOnApplication.widthPixels / designWidth;
        float targetScaledDensity = targetDensity * (baseScaledDensity / baseDensity);
        int targetDensityDpi = (int) (160 * targetDensity);


        displayMetricsOnApplication.density = targetDensity;
        displayMetricsOnApplication.scaledDensity = targetScaledDensity;
        displayMetricsOnApplication.densityDpi = targetDensityDpi;

        // The activity's own metrics get the same values so that its views inflate at the rescaled
        // density too.
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;

    }

    @Override
    public float getSizeInDp() {
        // Returns 0 with width-based adaptation; density scaling itself is done by adaptScreen.
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
