/*
 * Receives game card runtime and install events for GameActivity and turns them into screen
 * changes through three helpers bound to the same activity. The loading view is shown from
 * construction until the runtime is created, the close button appears at that point, and the
 * exception screens cover crashes and install failures. showGameLoadingView stores the package
 * name and orientation, which the crash and failure screens reuse.
 */
package com.vivo.hybrid.game.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.vivo.hybrid.game.cardsdk.GameCardRuntimeListener;
import com.vivo.hybrid.game.vlog.LogUtils;

public class GameRuntimeImpl implements GameCardRuntimeListener {

    private static final String TAG = "GameCardListener";
    private static final String DEVICE_ORIENTATION_LANDSCAPE = "landscape";
    private static final String DEVICE_ORIENTATION_PORTRAIT = "portrait";

    private Activity mActivity;
    private String mPkgName;
    /**
     * These stay null until showGameLoadingView runs, so the crash and failure screens receive
     * null before then.
     */
    private String mOrientation;

    private LoadingViewHandler mCommonLoadingPresenter;
    private CloseViewHandler mCloseViewPresenter;
    private ExceptionViewHandler mExceptionViewPresenter;

    GameRuntimeImpl(Activity activity) {
        mActivity = activity;
        mCommonLoadingPresenter = new LoadingViewHandler(activity);
        mCloseViewPresenter = new CloseViewHandler(activity);
        mExceptionViewPresenter = new ExceptionViewHandler(activity);

        mCommonLoadingPresenter.showCommonLoading();
    }

    @Override
    public void showGameLoadingView(String pkgName, String appName, String iconUrl, String orientation) {
        LogUtils.d(TAG, "showGameLoadingView pkgName:" + pkgName + ", appName:" +
                appName + ", iconUrl:" + iconUrl + ", orientation:" + orientation);
        if (TextUtils.isEmpty(orientation)) {
            // An empty or null orientation defaults to landscape; for example, a broadcast with no
            // orientation key locks the activity to landscape.
            orientation = DEVICE_ORIENTATION_LANDSCAPE;
        }
        mOrientation = orientation;
        mPkgName = pkgName;
        configScreen(orientation);
    }

    @Override
    public void onRuntimeCreated() {
        LogUtils.d(TAG, "onRuntimeCreated");
        mCommonLoadingPresenter.removeCommonLoading();
        mCloseViewPresenter.showCloseView();
    }

    @Override
    public void onRuntimeCrashed() {
        LogUtils.e(TAG, "onRuntimeCrashed");
        mExceptionViewPresenter.handleException(mOrientation, mPkgName);
    }

    @Override
    public void onRuntimeDestoryed() {
        LogUtils.d(TAG, "onRuntimeDestoryed");
    }

    @Override
    public void onPackageInstalled() {
        LogUtils.d(TAG, "onPackageInstalled");
    }

    @Override
    public void onPackageInstalledFailed(int errorCode, int installStatus) {
        LogUtils.d(TAG, "onPackageInstalledFailed");
        mExceptionViewPresenter.handleInstalldeFailed(mPkgName);
    }

    private void configScreen(String orientation) {
        LogUtils.d(TAG, "setOrientation: orientation=" + orientation);
        // The requested orientation changes only when it differs, since setRequestedOrientation
        // can recreate the activity. Values other than portrait or landscape leave it untouched.
        if (DEVICE_ORIENTATION_PORTRAIT.equals(orientation) &&
                mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (DEVICE_ORIENTATION_LANDSCAPE.equals(orientation) &&
                mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
