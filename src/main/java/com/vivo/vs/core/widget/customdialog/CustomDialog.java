/*
 * Builds bottom-anchored, full-width dialogs from one fixed layout: the Builder collects a title,
 * a message or custom content, and up to three buttons, then create() inflates the layout, hides
 * the title, buttons and message left unset, and wires each button to its listener. A lead state
 * restyles the positive and negative buttons, and an optional exit button switches the layout to
 * its alternative button row. Every button click runs the caller's listener first and then closes
 * the dialog only when shouldCloseWhenClick was set and the host activity is still alive.
 */
package com.vivo.vs.core.widget.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.R;
import com.vivo.vs.core.utils.UIUtils;

public class CustomDialog extends Dialog {

    /**
     * Lead states passed to Builder.setLeadState; they gain meaning only through the comparisons
     * against HARD_LEAD and SOFT_LEAD in create().
     */
    public static final int SOFT_LEAD = 1;
    public static final int HARD_LEAD = 2;
    public static final int NONE_LEAD = 0;


    public CustomDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Runs from every constructor, so each instance, including those built by the Builder, sits at
     * the bottom edge at full width and content height.
     */
    private void init(){
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveButtonText;
        private View.OnClickListener exitButtonClickListener;
        private String exitButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private View contentView;
        /**
         * Off by default, so button clicks leave the dialog open unless the caller opts in or
         * dismisses it from its own listener.
         */
        private boolean shouldCloseWhenClick = false;
        //引导按钮的状态，默认是硬引导
        private int mLeadState = HARD_LEAD;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource text is cast to String, so the id must name a plain string; styled text
         * would fail the cast with a ClassCastException.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Any non-null text makes create() hide the l1_exit_game container and show l1_exit_app
         * with this text on its button; the listener is a plain View listener and receives the
         * clicked view, not the dialog.
         */
        public Builder setExitButton(String text, View.OnClickListener listener) {
            this.exitButtonText = text;
            this.exitButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setShouldCloseWhenClick(boolean shouldCloseWhenClick) {
            this.shouldCloseWhenClick = shouldCloseWhenClick;
            return this;
        }

        /**
         * Compared only in create(): HARD_LEAD keeps the layout's own button styling, any other
         * value restyles the positive button, and SOFT_LEAD also restyles the negative button. For
         * example, NONE_LEAD changes only the positive button.
         */
        public Builder setLeadState(int leadState) {
            this.mLeadState = leadState;
            return this;
        }


        /**
         * Each call inflates a fresh layout and builds a new dialog from the builder's fields. The
         * click handlers read the listener fields and shouldCloseWhenClick at click time rather
         * than copying them, so changing the builder after create() also changes how earlier
         * dialogs react.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomDialog dialog = new CustomDialog(context, R.style.vs_MyDialog);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setDimAmount(0.8f);
            }
            View layout = inflater.inflate(R.layout.vs_dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            TextView titleTextView = (TextView) layout.findViewById(R.id.title);
            // Unset parts are hidden with GONE rather than left empty, so they take no space in
            // the layout.
            if (title != null) {
                titleTextView.setText(title);
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            TextView positiveTextView = (TextView) layout
                    .findViewById(R.id.positiveButton);

            if (positiveButtonText != null) {
                positiveTextView.setText(positiveButtonText);
                // A null listener still lets the click reach closeDialogIfNeeded, so a button
                // without a callback can act as a plain close button.
                positiveTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        closeDialogIfNeeded(dialog);
                    }
                });

                //如果引导按钮不是硬引导，则修改确认按钮的颜色和背景
                if (mLeadState != HARD_LEAD){
                    positiveTextView.setBackgroundResource(R.drawable.vs_dialog_button_middle_bg);
                    positiveTextView.setTextColor(UIUtils.getColor(R.color.vs_chat_main));
                }

            } else {
                positiveTextView.setVisibility(View.GONE);
            }

            TextView negativeTextView = (TextView) layout
                    .findViewById(R.id.negativeButton);
            if (negativeButtonText != null) {
                negativeTextView.setText(negativeButtonText);
                negativeTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        closeDialogIfNeeded(dialog);
                    }
                });

                //如果引导按钮为软引导，则修改取消按钮的颜色和背景
                if (mLeadState == SOFT_LEAD){
                    negativeTextView.setBackgroundResource(R.drawable.vs_dialog_button_soft_bg);
                    negativeTextView.setTextColor(UIUtils.getColor(R.color.vs_font_666666));
                }

            } else {
                negativeTextView.setVisibility(View.GONE);
            }

            //增加是否退出游戏两个按钮的组合样式
            if (exitButtonText != null) {
                ((LinearLayout) layout.findViewById(R.id.l1_exit_game)).setVisibility(View.GONE);
                ((LinearLayout) layout.findViewById(R.id.l1_exit_app)).setVisibility(View.VISIBLE);
                // Only the exit button's text and listener are set here; the dialog goes to
                // closeDialogIfNeeded, not to the listener.
                TextView quitAppTextView = (TextView) layout.findViewById(R.id.quitApp);
                quitAppTextView.setText(exitButtonText);
                quitAppTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exitButtonClickListener != null) {
                            exitButtonClickListener.onClick(v);
                        }
                        closeDialogIfNeeded(dialog);
                    }
                });
            }

            // A message takes precedence: when both message and contentView are set, the custom
            // view is ignored. With neither, the message text view is hidden.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                RelativeLayout contentLayout = (RelativeLayout) layout.findViewById(R.id.content);
                // Clears the layout's own children of the content area so the caller's view
                // replaces them instead of stacking with them, then adds it at full width and its
                // own height.
                contentLayout.removeAllViews();
                contentLayout.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            } else {
                ((TextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }


        /**
         * Skips dismissal when the dialog or context is null or the activity is finishing;
         * otherwise dismisses only if the builder opted in and the dialog is showing.
         */
        private void closeDialogIfNeeded(Dialog dialog) {
            if (dialog == null
                    || context == null
                    || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
                return;
            }
            if (shouldCloseWhenClick && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }
}
