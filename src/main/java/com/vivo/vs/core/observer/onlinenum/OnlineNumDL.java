/*
 * Singleton that keeps the latest map of RefreshHomeNumBean.GameList values keyed by Integer and
 * pushes it to registered observers. sendOnlineNumUpdate ignores a null map; otherwise it stores
 * the map and notifies each observer in registration order. addObserver skips duplicates.
 * getInstance uses double-checked locking on the volatile instance. cleanObserver empties and
 * discards both the map and the list.
 */
package com.vivo.vs.core.observer.onlinenum;

import com.vivo.vs.core.bean.RefreshHomeNumBean;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineNumDL implements OnlineNumObserverable {

    private static volatile OnlineNumDL instance;
    private static final byte[] lock = new byte[0];
    HashMap<Integer, RefreshHomeNumBean.GameList> friendsDataBean;

    public static OnlineNumDL getInstance() {
        if (instance != null) {
        } else {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OnlineNumDL();
                }
            }
        }
        return instance;
    }

    private OnlineNumDL() {
    }

    public void cleanObserver() {
        if (friendsDataBean != null)
            friendsDataBean.clear();
        if (observers != null)
            observers.clear();
        instance = null;
        friendsDataBean = null;
        // After this, addObserver or notifyObserver on an old reference throws
        // NullPointerException, so call getInstance again.
        observers = null;
    }

    private ArrayList<OnlineNumObserver> observers = new ArrayList<OnlineNumObserver>();

    public HashMap<Integer, RefreshHomeNumBean.GameList> getFriendsDataBean() {
        return friendsDataBean;
    }

    @Override
    public void addObserver(OnlineNumObserver observer) {
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
    }

    @Override
    public void removeObserver(OnlineNumObserver observer) {
        if (!observers.contains(observer)) {
            return;
        }
        observers.remove(observer);
    }

    @Override
    public void notifyObserver() {
        // An observer that adds or removes observers inside its callback changes the list mid-loop
        // and triggers ConcurrentModificationException.
        for (OnlineNumObserver observer : observers) {
            observer.updateOnlineNum(friendsDataBean);
        }
    }

    public void sendOnlineNumUpdate(HashMap<Integer, RefreshHomeNumBean.GameList> friendsDataBean) {
        if (friendsDataBean != null) {
            this.friendsDataBean = friendsDataBean;
            notifyObserver();
        }
    }

}
