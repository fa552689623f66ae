/*
 * Registration, presence check and notification for one DeleteFriendObserver.
 */
package com.vivo.vs.accom.observer;

public interface DeleteFriendObserverable {

    void setObserver(DeleteFriendObserver observable);

    boolean hasObserver();

    void notifyObserver(int temporary);
}
