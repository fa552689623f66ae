package com.vivo.vs.core.event;

/**
 * EventBus event: close the open chat (the friendship ended or the user was reported).
 */
public class CloseChatEvent {
    private CloseChatEvent() {
    }

    public static CloseChatEvent obtain() {
        return new CloseChatEvent();
    }
}
