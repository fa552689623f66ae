/*
 * Receives taps on a Banner or on a game entry within a module.
 */
package com.vivo.vs.game.module.game;

import com.vivo.vs.game.bean.Banner;
import com.vivo.vs.game.bean.game.IGameItemClick;

public interface OnGameItemClickListener {
    void onBannerClick(Banner banner);

    void onGameModuleClick(IGameItemClick game);
}
