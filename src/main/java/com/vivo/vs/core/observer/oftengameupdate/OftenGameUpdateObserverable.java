/*
 * Contract for a source that holds one often-game observer and notifies it.
 */
package com.vivo.vs.core.observer.oftengameupdate;

public interface OftenGameUpdateObserverable {

    void setObserver(OftenGameUpdateObserver observer);

    void notifyObserver();

}
