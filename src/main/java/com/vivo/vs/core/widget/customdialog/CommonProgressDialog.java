/*
 * Wraps a fixed progress layout in a dialog whose message can be changed at any time, and offers a
 * dismiss path that does nothing once the dialog is hidden or its owning activity is gone.
 */
package com.vivo.vs.core.widget.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.vivo.vs.core.R;

public class CommonProgressDialog extends Dialog{

    private TextView mMessageView;
    private Context mContext;

    public CommonProgressDialog(@NonNull Context context) {
        this(context, R.style.vs_common_dialog);
    }

    public CommonProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // Inflating in the constructor lets setMessage work before show() is called.
        init();
    }

    private void init(){
        setContentView(R.layout.vs_common_progress_dialog);
        mMessageView = (TextView) findViewById(R.id.dialog_progress_message);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses only when the dialog is showing and its context is not a finishing or destroyed
     * activity; a context that is not an activity counts as alive.
     */
    public void onDismiss(){
        if (mContext == null)
            return;
        if (!isShowing()){
            return;
        }

        if (isDestroyed())
            return;

        dismiss();

    }

    private boolean isDestroyed(){
        if (mContext == null){
            return true;
        }

        if (!(mContext instanceof Activity)){
            return false;
        }

        // Activity.isDestroyed exists only from API 17, so older devices rely on the isFinishing
        // check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity) mContext).isDestroyed()){
            return true;
        }

        if (((Activity) mContext).isFinishing()){
            return true;
        }

        return false;
    }

    public void setMessage(String message){
        if (mMessageView != null){
            mMessageView.setText(message);
        }
    }

    public void setMessage(int messageResId){
        if (mMessageView != null){
            mMessageView.setText(messageResId);
        }
    }
}
