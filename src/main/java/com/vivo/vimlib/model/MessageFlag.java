package com.vivo.vimlib.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a message body class with its wire type and its flag bits (0x01 store, 0x10 count as
 * unread). VimManager.registerMessageType reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageFlag {
    int flag();

    int type();
}
