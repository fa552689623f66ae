/*
 * A received text message row, bound with isSend false.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.view.ViewGroup;

public class RecvTextViewHolder extends TextViewHolder {

    public RecvTextViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId, false);
    }
}
