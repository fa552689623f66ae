package com.vivo.vs.accom.module.chat.event;

/**
 * A sent game invitation whose time ran out.
 */
public class GameInvalidWrap {

    private final String messageId;

    private GameInvalidWrap(String messageId) {
        this.messageId = messageId;
    }

    public static GameInvalidWrap obtain(String messageId) {
        return new GameInvalidWrap(messageId);
    }

    public String getMessageId() {
        return messageId;
    }
}
