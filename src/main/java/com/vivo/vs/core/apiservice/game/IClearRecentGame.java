/*
 * Interface for clearing the game room cache.
 */
package com.vivo.vs.core.apiservice.game;

public interface IClearRecentGame {
    /**
     * 清除游戏房间缓存
     */
    void clearCache();
}
