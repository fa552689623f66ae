/*
 * Callbacks through which MatchGameImpl reports to its owner: matches, cancels, start errors,
 * battle entry, leave and end notices, and disconnects. enterGame gets the raw ack code, where 0
 * means success.
 */
package com.vivo.vs.core.socket.matchgame;

public interface MatchGameListener {

    /**
     * 连接断开
     */
    void disConnection();

    /**
     * 匹配游戏通知回调
     */
    void onMatchGameNotice(int battleId, int commandType, int gameId, int status, int t1, int t2);

    /**
     * 进入游戏状态
     */
    void enterGame(int code);

    /**
     * 对战断开连接
     */
    void onBattleLeaveNotice(int leaveUserId, int battleLeaveReason);

    /**
     * 游戏结束回调
     */
    void onGameEndNotice(int battleId);

    /**
     * 开始匹配游戏的回调
     */
    void startMatchGame();

    /**
     * 取消匹配游戏的回调
     */
    void cancelMatchGame();

    /**
     * 开始匹配错误
     */
    void onStartMatchError(int code);
}
