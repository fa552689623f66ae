/*
 * Shows and hides a loading overlay that is found in the activity's layout by the id
 * rl_loading_root. showCommonLoading looks the view up and makes it visible. removeCommonLoading
 * and removeCommonLoadingWithAnim each hide the view, detach it from its parent and clear the
 * cached reference; the second does this only after a 250 ms fade.
 */
package com.vivo.hybrid.game.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.vivo.hybrid.game.cardsdk.R;

/**
 * Handler for common loading view.
 */
class LoadingViewHandler {
    private Activity mActivity;
    /**
     * Cached overlay view; null before the first show and after any removal, which is how both
     * remove methods tell there is nothing to do.
     */
    private View mCommonLoadingView;

    LoadingViewHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * 显示通用统一等待框
     */
    void showCommonLoading() {
        // A cached view that is still visible means the overlay is already shown, so a repeated
        // call skips the lookup.
        if (isShowing()) {
            return;
        }
        mCommonLoadingView = mActivity.findViewById(R.id.rl_loading_root);
        mCommonLoadingView.setVisibility(View.VISIBLE);
    }

    private boolean isShowing() {
        return mCommonLoadingView != null
                && mCommonLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * 移除通用统一等待框
     */
    void removeCommonLoading() {
        if (mCommonLoadingView == null) {
            return;
        }
        mCommonLoadingView.setVisibility(View.GONE);
        ViewParent parent = mCommonLoadingView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mCommonLoadingView);
        }
        mCommonLoadingView = null;
    }

    void removeCommonLoadingWithAnim() {
        if (mCommonLoadingView == null) {
            return;
        }
        // Fades alpha from fully opaque to transparent; the view is hidden and detached only when
        // the animation ends.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mCommonLoadingView, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(250);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // removeCommonLoading may have cleared the field during the 250 ms fade, so the
                // end callback checks it again before touching the view.
                if (mCommonLoadingView == null) {
                    return;
                }
                mCommonLoadingView.setVisibility(View.GONE);
                ViewParent parent = mCommonLoadingView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mCommonLoadingView);
                }
                mCommonLoadingView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOut.start();
    }
}
