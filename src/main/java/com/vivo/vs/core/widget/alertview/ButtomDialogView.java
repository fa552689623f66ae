/*
 * Shows a caller-supplied view as a dialog anchored to the bottom edge and stretched to full
 * screen width, applying the cancel flags passed at construction once the dialog is created.
 */
package com.vivo.vs.core.widget.alertview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.vs.core.R;

public class ButtomDialogView extends Dialog{
    private Context context;
    private View view;
    private boolean iscancelable;
    private boolean isBackCancelable;
    /**
     * Only stores its arguments; the view and both flags take effect in onCreate, when the dialog
     * is first created.
     */
    public ButtomDialogView(Context context, View view, boolean iscancelable, boolean isBackCancelable) {
        super(context, R.style.vs_MyDialog);
        this.context = context;
        this.view = view;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(iscancelable);
        // Passing true here also makes the dialog cancelable, per the platform Dialog contract,
        // even when iscancelable was false.
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
