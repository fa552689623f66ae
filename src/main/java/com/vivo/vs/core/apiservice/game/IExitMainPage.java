/*
 * Interface for a click handler that leaves the room.
 */
package com.vivo.vs.core.apiservice.game;

public interface IExitMainPage {

    /**
     * 离开房间
     */
    void onExitClick();
}
