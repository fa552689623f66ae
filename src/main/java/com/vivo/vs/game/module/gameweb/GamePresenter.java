/*
 * Presenter for the web game screen; its gameStart and gameEnd hooks have empty bodies.
 */
package com.vivo.vs.game.module.gameweb;

import android.content.Context;

import com.vivo.vs.core.base.ui.BasePresenter;

public class GamePresenter extends BasePresenter<IGameView>{


    public GamePresenter(Context context, IGameView iView) {
        super(context, iView);
    }

    public void gameStart(){
    }

    public void gameEnd(){
    }
}
