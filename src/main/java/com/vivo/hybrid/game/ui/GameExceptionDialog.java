/*
 * A bottom-style dialog that reports a stopped game, with a cancel button and a confirm button.
 * The constructor sizes the window to full width with side margins. onCreate picks a landscape or
 * portrait layout from the orientation string, and show keeps the host's immersive full-screen
 * state while the dialog appears. A button click dismisses the dialog first and then calls the
 * optional OnClickListener.
 */
package com.vivo.hybrid.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.vivo.hybrid.game.cardsdk.R;

public class GameExceptionDialog extends Dialog {
    private static final String TAG = "GameExceptionDialog";
    /**
     * This is compared exactly with the orientation passed in. Any other value, including null,
     * selects the portrait layout.
     */
    private static final String DEVICE_ORIENTATION_LANDSCAPE = "landscape";
    private View mView;

    private Context mContext;
    private String mOrientation;


    /**
     * The owner sets this after construction. If no listener is set, a click only dismisses the
     * dialog.
     */
    private OnClickListener mClickListener;

    private String mPkgName;

    public void setClickListener(OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public GameExceptionDialog(Context context, String orientation, String pkgName) {
        super(context, R.style.GameBottomDialogStyle);
        this.mContext = context;
        mOrientation = orientation;
        mPkgName = pkgName;
        // Touching outside cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            //2、设置window背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
            //3、设置窗口宽度为充满全屏
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The horizontal padding on the decor view leaves a margin on each side, even though
            // the width is MATCH_PARENT.
            window.getDecorView().setPadding(context.getResources().getDimensionPixelSize(R.dimen.margin16), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.margin16), 0);
            //4、设置窗口显示对齐方式
            attr.gravity = Gravity.CENTER;
            window.setAttributes(attr);
            //5、设置窗口打开和关闭动画（若不需要则不进行设置）
            window.setWindowAnimations(R.style.GameDialogAnimationStyle);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //6、设置窗口显示内容（xml布局文件）
        if (DEVICE_ORIENTATION_LANDSCAPE.equals(mOrientation)) {
            mView = getLayoutInflater().inflate(R.layout.minigame_exception_dialog_landscape, null);
        } else {
            mView = getLayoutInflater().inflate(R.layout.minigame_exception_dialog, null);
        }
        setContentView(mView);
        initView();
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        //设置当前状态不为失焦状态，注意需要在super.show()前面设置，才能保持状态栏不受影响。
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        //注意要在dialog显示以后再来设置dialog的生命栏状态，这样才可以获取到当前activity的状态栏并隐藏
        if (Build.VERSION.SDK_INT >= 19) {
            // These flags hide both the status bar and the navigation bar and lay content out
            // behind them. IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
            // again. The constants need API 19, hence the version check.
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            //设置系统UI显示模式
            window.getDecorView().setSystemUiVisibility(uiFlags);
        }
        //恢复dialog的可聚焦状态。
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void initView() {
        // Both buttons must exist in both layouts. A missing id gives null here, and setting its
        // listener fails.
        Button confirmBtn = (Button) mView.findViewById(R.id.exception_confirm);

        Button cancelBtn = (Button) mView.findViewById(R.id.exception_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the owner is notified, so the callback runs with
                // the dialog already closed. The isShowing check avoids a second dismiss.
                if (isShowing()) {
                    dismiss();
                }
                if (mClickListener != null) {
                    mClickListener.cancel();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (mClickListener != null) {
                    mClickListener.confirm();
                }
            }
        });
    }

    /**
     * Button callbacks: each click fires cancel or confirm once, after the dialog is dismissed.
     */
    public interface OnClickListener {
        void cancel();

        void confirm();
    }
}
