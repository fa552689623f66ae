/*
 * Contract for a source that holds many online-number observers and notifies them all.
 */
package com.vivo.vs.core.observer.onlinenum;

public interface OnlineNumObserverable {

    void addObserver(OnlineNumObserver observer);

    void removeObserver(OnlineNumObserver observer);

    void notifyObserver();

}
