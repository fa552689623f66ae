package com.vivo.vs.accom.module.chat.event;

/**
 * The other player's head was tapped in the chat.
 */
public class OtherUserWrap {

    public static OtherUserWrap obtain() {
        return new OtherUserWrap();
    }
}
