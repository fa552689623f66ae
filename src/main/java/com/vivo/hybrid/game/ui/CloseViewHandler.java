/*
 * Looks up the close control in the given activity's layout, and on request makes it visible and
 * sets a click that finishes the activity.
 */
package com.vivo.hybrid.game.ui;

import android.app.Activity;
import android.view.View;

import com.vivo.hybrid.game.cardsdk.R;

public class CloseViewHandler {

    private Activity mActivity;
    private View mCloseView;

    public CloseViewHandler(Activity activity) {
        mActivity = activity;
        // This lookup happens once, at construction, so the activity's content view must already
        // be set; a null result makes showCloseView do nothing.
        mCloseView = mActivity.findViewById(R.id.minigame_close);
    }

    public void showCloseView() {
        if (mCloseView != null) {
            mCloseView.setVisibility(View.VISIBLE);
            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            });
        }
    }

}
