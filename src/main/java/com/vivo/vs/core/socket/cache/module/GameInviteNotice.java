/*
 * Mutable value holder for one game invitation: six int fields, all filled by the constructor,
 * each with a plain getter and setter that does no checks on the value.
 */
package com.vivo.vs.core.socket.cache.module;

public class GameInviteNotice {
    private int invitationId;//邀请 id
    private int inviter;//邀请人
    private int invitee;//	被邀请人
    private int gameId;//游戏 id
    private int form;
    private int inviteNotice;//通知类型

    /**
     * Arguments are stored in the same order as the fields, so callers must pass invitation id,
     * inviter, invitee, game id, form and notice type by position; swapping two of them still
     * compiles and gives no error.
     */
    public GameInviteNotice(int invitationId, int inviter, int invitee, int gameId, int form, int inviteNotice) {
        this.invitationId = invitationId;
        this.inviter = inviter;
        this.invitee = invitee;
        this.gameId = gameId;
        this.form = form;
        this.inviteNotice = inviteNotice;
    }

    public int getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(int invitationId) {
        this.invitationId = invitationId;
    }

    public int getInviter() {
        return inviter;
    }

    public void setInviter(int inviter) {
        this.inviter = inviter;
    }

    public int getInvitee() {
        return invitee;
    }

    public void setInvitee(int invitee) {
        this.invitee = invitee;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public int getInviteNotice() {
        return inviteNotice;
    }

    public void setInviteNotice(int inviteNotice) {
        this.inviteNotice = inviteNotice;
    }
}
