/*
 * View contract for the web game screen, adding only a dismissLoading callback.
 */
package com.vivo.vs.game.module.gameweb;

import com.vivo.vs.core.base.ui.BaseView;

public interface IGameView extends BaseView {
    void dismissLoading();
}
