package com.vivo.vs.game.module.gameloading;

import android.content.Context;

import com.vivo.vs.core.base.ui.BasePresenter;

/**
 * Presenter for the game loading screen, bound to an IGameLoadingView.
 */
public class GameLoadingPresenter extends BasePresenter<IGameLoadingView> {

    public GameLoadingPresenter(Context context, IGameLoadingView view) {
        super(context, view);
    }
}
