package com.vivo.vs.accom.bean;

import android.text.TextUtils;

import com.vivo.vimlib.VimManager;
import com.vivo.vimlib.model.Message;
import com.vivo.vs.accom.module.chat.data.ChatMessageModel;
import com.vivo.vs.accom.module.chat.data.ChatModelFactory;

/**
 * Stores the state extras of chat messages (waiting, invalid, refuse, victory_anim,
 * victory_failure, draw_anim, recall_send) in the IM library's database.
 */
public class Msg {

    /**
     * A game invitation arrives without an extra; it is stored as waiting until it is answered or
     * runs out.
     */
    public static void updateGameMessageExtra(Message message) {
        if (ChatModelFactory.isGameMessage(message) && TextUtils.isEmpty(message.getExtra())) {
            message.setExtra("waiting");
            setMessageExtra(message.getID(), "waiting");
        }
    }

    public static void setMessageExtra(String msgId, String extra) {
        VimManager.setMessageExtra(msgId, extra, null);
    }

    public static void setChatMessageExtra(ChatMessageModel model, String extra) {
        setMessageExtra(model.getMessageId(), extra);
    }
}
