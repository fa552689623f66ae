/*
 * Holder with a private constructor; obtain returns a new instance on each call.
 */
package com.vivo.vs.game.module.gameweb;

public class GameWebNetWrap {

    private GameWebNetWrap(){}

    public static GameWebNetWrap obtain(){
        return new GameWebNetWrap();
    }

}
