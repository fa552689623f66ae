/*
 * Carries one long-press menu choice from the popup to the chat screen: the message the menu was
 * opened on and the item that was tapped, both kept as given and read back through the two
 * getters.
 */
package com.vivo.vs.accom.module.chat.event;

import com.vivo.vs.accom.module.chat.data.ChatBaseModel;
import com.vivo.vs.accom.module.chat.popmenu.PopMenuModel;

/**
 * An item of a message's long-press menu was chosen.
 */
public class PopupItemWrap {

    private final ChatBaseModel chatBaseModel;
    private final PopMenuModel popMenuModel;

    private PopupItemWrap(ChatBaseModel chatBaseModel, PopMenuModel popMenuModel) {
        this.chatBaseModel = chatBaseModel;
        this.popMenuModel = popMenuModel;
    }

    /**
     * Each call builds a new wrap, so a posted event is never reused for another choice.
     */
    public static PopupItemWrap obtain(ChatBaseModel chatBaseModel, PopMenuModel popMenuModel) {
        return new PopupItemWrap(chatBaseModel, popMenuModel);
    }

    public ChatBaseModel getChatBaseModel() {
        return chatBaseModel;
    }

    public PopMenuModel getPopMenuModel() {
        return popMenuModel;
    }
}
