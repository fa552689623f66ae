/*
 * Marker view contract for game loading, adding nothing beyond BaseView.
 */
package com.vivo.vs.game.module.gameloading;

import com.vivo.vs.core.base.ui.BaseView;

public interface IGameLoadingView  extends BaseView {
}
