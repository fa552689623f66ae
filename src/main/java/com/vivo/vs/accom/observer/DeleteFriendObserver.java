/*
 * Callback that receives the int passed to DeleteFriendDL.notifyObserver.
 */
package com.vivo.vs.accom.observer;

public interface DeleteFriendObserver {
    void deleteFriendObserver(int temporary);
}
