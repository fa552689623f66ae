/*
 * Wires the game module into the core at application init: its tab provider is registered under
 * the key game_provider_name, and its recent-game cache clearer as the IClearRecentGame service.
 */
package com.vivo.vs.game;

import com.vivo.vs.core.apiservice.ServiceFactory;
import com.vivo.vs.core.apiservice.game.IClearRecentGame;
import com.vivo.vs.core.apiservice.tab.TabFactory;
import com.vivo.vs.core.base.IApplication;
import com.vivo.vs.game.apiservice.ClearRecentGameImpl;
import com.vivo.vs.game.apiservice.GameTabProviderImpl;

public class GameApplicationImpl implements IApplication {
    @Override
    public void init() {
        TabFactory.registerProvider("game_provider_name", new GameTabProviderImpl());
        ServiceFactory.registerService(IClearRecentGame.class, new ClearRecentGameImpl());
    }
}
