/*
 * Factory that yields a Holder for banner pages when asked.
 */
package com.vivo.vs.game.widget.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
