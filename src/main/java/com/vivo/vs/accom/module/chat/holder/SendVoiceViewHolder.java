/*
 * A sent voice message row, bound with isSend true.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.view.ViewGroup;

public class SendVoiceViewHolder extends VoiceViewHolder {

    public SendVoiceViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId, true);
    }
}
