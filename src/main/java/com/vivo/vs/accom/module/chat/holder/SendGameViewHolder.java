/*
 * A sent game invitation row, bound with isSend true.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.view.ViewGroup;

public class SendGameViewHolder extends GameViewHolder {

    public SendGameViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId, true);
    }
}
