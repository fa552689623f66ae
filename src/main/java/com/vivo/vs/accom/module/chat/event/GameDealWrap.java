/*
 * Immutable event holding whether an invitation was accepted, plus its game and invitation ids.
 */
package com.vivo.vs.accom.module.chat.event;

/**
 * An answer to a received game invitation: accept or refuse.
 */
public class GameDealWrap {

    private final boolean accept;
    private final int gameId;
    private final int invitationId;

    /**
     * Private, so obtain is the only way to build one, and each call creates a new instance.
     */
    private GameDealWrap(boolean accept, int gameId, int invitationId) {
        this.accept = accept;
        this.gameId = gameId;
        this.invitationId = invitationId;
    }

    public static GameDealWrap obtain(boolean accept, int gameId, int invitationId) {
        return new GameDealWrap(accept, gameId, invitationId);
    }

    public boolean isAccept() {
        return accept;
    }

    public int getGameId() {
        return gameId;
    }

    public int getInvitationId() {
        return invitationId;
    }
}
