package com.vivo.vs.accom.module.chat.event;

/**
 * A game chosen to invite the other player to, from the game panel or the often-played games.
 */
public class GameWrap {

    private final int gameId;
    private final boolean fromGamePanel;

    private GameWrap(int gameId, boolean fromGamePanel) {
        this.gameId = gameId;
        this.fromGamePanel = fromGamePanel;
    }

    public static GameWrap obtain(int gameId, boolean fromGamePanel) {
        return new GameWrap(gameId, fromGamePanel);
    }

    public int getGameID() {
        return gameId;
    }

    public boolean isFromGamePanel() {
        return fromGamePanel;
    }

    @Override
    public String toString() {
        return "GameWrap{gameId=" + gameId + ", fromGamePanel=" + fromGamePanel + "}";
    }
}
