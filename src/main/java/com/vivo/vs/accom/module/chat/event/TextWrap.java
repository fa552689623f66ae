package com.vivo.vs.accom.module.chat.event;

/**
 * Text to send, from the chat input.
 */
public class TextWrap {

    private final String text;

    private TextWrap(String text) {
        this.text = text;
    }

    public static TextWrap obtain(String text) {
        return new TextWrap(text);
    }

    public String getText() {
        return text;
    }
}
