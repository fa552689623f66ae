/*
 * Shows a guide dialog from a fixed layout whose close icon and confirm text both dismiss it
 * through one shared click listener. The constructors store the context and then call init, which
 * sets the content view before looking up its views. onDismiss checks the stored context, so
 * dismissal is skipped while the dialog is hidden or its Activity is finishing.
 */
package com.vivo.vs.main.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.vs.main.R;

public class BrowserGuideDialog extends Dialog {

    private ImageView mIvClose;
    private TextView mTvSure;
    private Context mContext;

    public BrowserGuideDialog(@NonNull Context context) {
        // Uses the vs_dialog style as the theme.
        this(context, R.style.vs_dialog);
    }

    public BrowserGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.vs_main_dialog_browser_guide);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        // Touching outside does not cancel the dialog, so on screen only the close icon and the
        // confirm text close it.
        setCanceledOnTouchOutside(false);
        mIvClose.setOnClickListener(mOnClickListener);
        mTvSure.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onDismiss();
        }
    };

    public void onDismiss(){
        // Skips dismiss when the context is null or the dialog is not showing, and also when an
        // Activity context is finishing.
        if (null != mContext && isShowing()) {
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
            }
            dismiss();
        }
    }

}
