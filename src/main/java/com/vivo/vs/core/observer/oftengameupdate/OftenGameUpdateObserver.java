/*
 * Callback that OftenGameUpdateDL.notifyObserver invokes on its single registered observer.
 */
package com.vivo.vs.core.observer.oftengameupdate;

public interface OftenGameUpdateObserver {

    void updateOftenGame();

}
