package com.vivo.vs.accom.module.chat.data;

/**
 * A text message of the chat.
 */
public class ChatTextModel extends ChatMessageModel {

    private String mContent;

    public ChatTextModel(String content) {
        this.mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
