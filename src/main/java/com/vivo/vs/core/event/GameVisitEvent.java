package com.vivo.vs.core.event;

/**
 * EventBus event of the main page about the game tab being shown: first marks the first showing;
 * clearSignal asks to clear the exposure data instead of counting it.
 */
public class GameVisitEvent {
    private final boolean first;
    private final boolean clearSignal;

    public GameVisitEvent(boolean first, boolean clearSignal) {
        this.first = first;
        this.clearSignal = clearSignal;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isClearSignal() {
        return clearSignal;
    }
}
