/*
 * A received voice message row, bound with isSend false.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.view.ViewGroup;

public class RecvVoiceViewHolder extends VoiceViewHolder {

    public RecvVoiceViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId, false);
    }
}
