/*
 * Holds at most one delete-friend observer in a lazily created process-wide instance. setObserver
 * replaces any earlier observer. notifyObserver does nothing when none is set. cleanObserver drops
 * both the observer and the instance, so the next getInstance starts empty.
 */
package com.vivo.vs.accom.observer;

public class DeleteFriendDL implements DeleteFriendObserverable {
    private static DeleteFriendDL instance;
    private DeleteFriendObserver observer;

    public static DeleteFriendDL getInstance() {
        if (instance == null) {
            instance = new DeleteFriendDL();
        }
        return instance;
    }

    public void cleanObserver() {
        instance = null;
        observer = null;
    }

    @Override
    public void setObserver(DeleteFriendObserver observer) {
        this.observer = observer;
    }

    @Override
    public boolean hasObserver() {
        return observer != null;
    }

    @Override
    public void notifyObserver(int temporary) {
        if (observer != null) {
            observer.deleteFriendObserver(temporary);
        }
    }
}
