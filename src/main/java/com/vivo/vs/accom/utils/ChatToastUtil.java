package com.vivo.vs.accom.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.vivo.vs.accom.R;
import com.vivo.vs.core.base.BaseApplication;

/**
 * Shows a short toast centred on screen, using a custom chat layout. The Toast is built once per
 * instance from the application context and reused on every show call.
 */
public class ChatToastUtil {

    private Toast toast;

    public ChatToastUtil() {
        initToast();
    }

    private void initToast() {
        toast = new Toast(BaseApplication.getInstance());
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInstance());
        // The layout is inflated with no parent and becomes the toast's whole view.
        View toastView = inflater.inflate(R.layout.vs_accom_chat_center_toast, null);

        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(toastView);
    }

    /**
     * 显示toast
     */
    public void show() {
        // The duration is set on every call, so each show lasts the short length.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
