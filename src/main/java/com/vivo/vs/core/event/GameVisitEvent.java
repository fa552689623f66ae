package com.vivo.vs.core.event;

/**
 * EventBus event from the main page: the game tab became visible (first: for the first time) or,
 * with clearSignal, was left.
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
