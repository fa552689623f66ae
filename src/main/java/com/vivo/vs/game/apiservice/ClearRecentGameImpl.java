/*
 * Exposes recent-game cache clearing through the core service interface by delegating to the
 * RecentGameManager singleton.
 */
package com.vivo.vs.game.apiservice;

import com.vivo.vs.core.apiservice.game.IClearRecentGame;
import com.vivo.vs.game.module.game.RecentGameManager;

public class ClearRecentGameImpl implements IClearRecentGame {

    @Override
    public void clearCache() {
        RecentGameManager.getInstance().clearCache();
    }
}
