/*
 * Event carrying a single first flag; the private constructor leaves obtain as the way to create
 * one, each call giving a new instance.
 */
package com.vivo.vs.game.module.game;

public class SystemNoticeEvent {

    private boolean first = false;

    private SystemNoticeEvent(boolean first) {
        this.first = first;
    }

    public boolean isFirst() {
        return first;
    }

    public static SystemNoticeEvent obtain(boolean first) {
        return new SystemNoticeEvent(first);
    }
}
