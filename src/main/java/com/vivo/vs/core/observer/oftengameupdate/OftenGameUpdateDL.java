/*
 * Lazily created singleton holding at most one often-played-game observer. setObserver replaces
 * any earlier observer, and notifyObserver calls updateOftenGame on it when one is set.
 * cleanObserver drops both the instance and the observer, so the next getInstance builds a fresh,
 * empty one.
 */
package com.vivo.vs.core.observer.oftengameupdate;

public class OftenGameUpdateDL implements OftenGameUpdateObserverable {

    private static OftenGameUpdateDL instance;
    private OftenGameUpdateObserver observer;

    public static OftenGameUpdateDL getInstance() {
        if (instance == null) {
            instance = new OftenGameUpdateDL();
        }
        return instance;
    }

    public void cleanObserver() {
        instance = null;
        observer = null;
    }

    @Override
    public void setObserver(OftenGameUpdateObserver observer) {
        this.observer = observer;
    }

    @Override
    public void notifyObserver() {
        if (observer != null) {
            observer.updateOftenGame();
        }
    }
}
