/*
 * An immutable pair of a game's name and image URL, fixed at construction.
 */
package com.vivo.vs.core.widget.oftengame;

/**
 * One game of the often-played row.
 */
public class OftenGameModel {

    private final String gameName;
    private final String gameImageUrl;

    public OftenGameModel(String gameName, String gameImageUrl) {
        this.gameName = gameName;
        this.gameImageUrl = gameImageUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameImageUrl() {
        return gameImageUrl;
    }
}
