/*
 * Mutable value holder pairing the id of a user who left a battle with an int reason code. The
 * constructor sets both values, and the accessors read or replace them.
 */
package com.vivo.vs.core.socket.cache.module;

public class BattleLeaveNotice {

    private int leaveUserId;
    private int battleLeaveReason;

    public BattleLeaveNotice(int leavedUserId, int battleLeaveReason) {
        this.leaveUserId = leavedUserId;
        this.battleLeaveReason = battleLeaveReason;
    }

    public int getLeave_userId() {
        return leaveUserId;
    }

    public void setLeave_userId(int leave_userId) {
        this.leaveUserId = leave_userId;
    }

    public int getBattleLeaveReason() {
        return battleLeaveReason;
    }

    public void setBattleLeaveReason(int battleLeaveReason) {
        this.battleLeaveReason = battleLeaveReason;
    }
}
