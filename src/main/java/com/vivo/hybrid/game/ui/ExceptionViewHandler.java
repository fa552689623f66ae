/*
 * Shows the two failure screens for a hosted game on one activity: a dialog when a running game
 * crashes, and an inflated error panel when installation fails. On either screen the user can
 * leave, which finishes the activity, or retry, which starts LaunchDispatcherActivity for the
 * package with plugin type 1 and then finishes. A screen is shown only while the activity exists
 * and is not finishing.
 */
package com.vivo.hybrid.game.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewStub;

import com.vivo.hybrid.game.cardsdk.R;

public class ExceptionViewHandler {

    private Activity mActivity;

    /**
     * Holds the last crash dialog created, so that a second crash while it is still showing does
     * not stack another dialog.
     */
    private Dialog mDialog;

    public ExceptionViewHandler(Activity activity) {
        mActivity = activity;
    }

    public void handleException(String orientation, String pkgName) {
        if (isExceptionDialogNotShowed()) {
            mDialog = createExceptionDialog(orientation, pkgName);
            mDialog.show();
        }
    }
    /**
     * This read of the activity and dialog state is synchronized. It is true only while the
     * activity is alive and no dialog is visible.
     */
    public synchronized boolean isExceptionDialogNotShowed() {
        return isActivityEnabled() && (mDialog == null || !mDialog.isShowing());
    }

    public void handleInstalldeFailed(String pkgName) {
        if (isActivityEnabled()) {
            // The error layout sits in a ViewStub that is inflated here on demand. The inflated
            // view takes the stub's place in the hierarchy.
            View view = ((ViewStub) mActivity.findViewById(R.id.minigame_vs_install_error)).inflate();
            view.setVisibility(View.VISIBLE);
            View tvBack = view.findViewById(R.id.minigame_tv_back);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityFinish();
                }
            });
            View tvRefresh = view.findViewById(R.id.minigame_tv_refresh);
            String finalPkgName = pkgName;
            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry goes through LaunchDispatcherActivity, and the current activity is
                    // finished right after.
                    LaunchDispatcherActivity.launcher(mActivity, finalPkgName, 1);
                    activityFinish();
                }
            });
        }
    }

    private boolean isActivityEnabled() {
        return mActivity != null && !mActivity.isFinishing();
    }


    private Dialog createExceptionDialog(String orientation, String pkgName) {
        GameExceptionDialog dialog = new GameExceptionDialog(mActivity, orientation, pkgName);
        dialog.setClickListener(new GameExceptionDialog.OnClickListener() {
            @Override
            public void cancel() {
                activityFinish();
            }

            @Override
            public void confirm() {
                LaunchDispatcherActivity.launcher(mActivity, pkgName, 1);
                activityFinish();
            }
        });
        return dialog;
    }

    private void activityFinish(){
        if (mActivity != null) {
            mActivity.finish();
        }
    }


}
