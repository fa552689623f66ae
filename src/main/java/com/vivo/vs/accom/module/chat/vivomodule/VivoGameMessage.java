/*
 * A game invitation message body that turns itself into JSON through toString and fills itself
 * from JSON in initFromString. The message annotation gives its type and flag.
 */
package com.vivo.vs.accom.module.chat.vivomodule;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.model.MessageFlag;

/**
 * A game invitation in the chat: stored and counted as unread. date is the server time it was
 * sent at (the invitation runs for 60 s from it); invitationId is the battle server's id.
 */
@MessageFlag(type = 1002, flag = 17)
public class VivoGameMessage extends MessageBody {
    /**
     * Server time in milliseconds, as the row compares it with the server time and divides the gap
     * by 1000.
     */
    private long date;
    private int gameId;
    private String gameName;
    private String gameImageUrl;
    private int invitationId;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameImageUrl() {
        return gameImageUrl;
    }

    public void setGameImageUrl(String gameImageUrl) {
        this.gameImageUrl = gameImageUrl;
    }

    public int getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(int invitationId) {
        this.invitationId = invitationId;
    }

    /**
     * Gson writes every field, so this JSON is the form initFromString reads back.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static VivoGameMessage obtain() {
        return new VivoGameMessage();
    }

    /**
     * Parses into a temporary object and copies its fields, so this message is left unchanged when
     * parsing fails. Fields missing from the JSON come back as 0 or null.
     */
    @Override
    public boolean initFromString(String s) {
        try {
            VivoGameMessage p = new Gson().fromJson(s, VivoGameMessage.class);
            // Gson gives null for empty input, which also counts as a failure.
            if (p == null) {
                return false;
            }
            this.date = p.date;
            this.gameId = p.gameId;
            this.gameName = p.gameName;
            this.gameImageUrl = p.gameImageUrl;
            this.invitationId = p.invitationId;
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }
}
