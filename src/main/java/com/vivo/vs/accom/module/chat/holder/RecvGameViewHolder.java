/*
 * A received game invitation row, bound with isSend false.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.view.ViewGroup;

public class RecvGameViewHolder extends GameViewHolder {

    public RecvGameViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId, false);
    }
}
