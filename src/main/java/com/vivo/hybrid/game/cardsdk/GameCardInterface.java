/*
 * Contract for host apps: check support, obtain the card view, then forward resume, pause and
 * release to it.
 */
package com.vivo.hybrid.game.cardsdk;

import android.view.View;

public interface GameCardInterface {
    public boolean isSupportGameCard();
    public View getGameRootView(String gameId, GameCardRuntimeListener listener);
    public void onResume();
    public void onPause();
    public void onRelease();
}
