/*
 * Holds one process-wide map from int keys to strings. The first set or get creates the map, and
 * removeSocketMap drops it, so the next access after that starts with an empty map.
 */
package com.vivo.vs.core.socket.cache;

import java.util.HashMap;

public class SocketCache {

    private static SocketCache instance;

    private HashMap<Integer, String> socketMap;

    private SocketCache() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SocketCache getInstance() {
        if (instance == null) {
            instance = new SocketCache();
        }
        return instance;
    }

    public void setSocketCache(int key, String value) {
        if (null == socketMap) {
            socketMap = new HashMap<>();
        }
        socketMap.put(key, value);
    }

    public String getSocketCache(int key) {
        if (null == socketMap) {
            socketMap = new HashMap<>();
        }
        return socketMap.get(key);
    }

    public void removeSocketMap() {
        if (null != socketMap) {
            socketMap.clear();
            socketMap = null;
        }
    }
}
