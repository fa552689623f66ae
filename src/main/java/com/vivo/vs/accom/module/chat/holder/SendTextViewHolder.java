/*
 * A sent text message row, bound with isSend true.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.view.ViewGroup;

public class SendTextViewHolder extends TextViewHolder {

    public SendTextViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId, true);
    }
}
