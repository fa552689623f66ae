package com.vivo.vs.game.module.gamelist;

import com.vivo.vs.core.unite.login.ILoginResult;

/**
 * A host of game rows that can sign the player in before a game starts.
 */
public interface IGameListView {

    void login(ILoginResult loginResult);
}
