package com.vivo.vs.accom.module.chat.event;

/**
 * The headset was plugged in (state 1) or out (0).
 */
public class HeadsetStateWrap {

    private final int state;

    private HeadsetStateWrap(int state) {
        this.state = state;
    }

    public static HeadsetStateWrap obtain(int state) {
        return new HeadsetStateWrap(state);
    }

    public int getState() {
        return state;
    }
}
