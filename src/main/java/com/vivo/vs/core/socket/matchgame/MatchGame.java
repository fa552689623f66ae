package com.vivo.vs.core.socket.matchgame;

/**
 * Moves one match request through the MatchGameStatus states. The Finish methods take the server
 * result code, where 0 means success and any other value means failure.
 */
public interface MatchGame {

    /**
     * 初始化匹配状态
     */
    void normalMatchGame();

    /**
     * 匹配游戏，需要进行监听onMatchGameNotice
     * @param gameId 游戏类型
     * @param mode 游戏模式
     */
    void startMatchGame(int gameId, int mode);

    /**
     * 发送开始匹配消息后，收到服务器返回确定消息回调
     * @param code 0:匹配确认开始，否则失败
     */
    void startMatchGameFinish(int code);

    /**
     * 取消匹配游戏
     */
    void cancelMatchGame(int battleId, int userId);

    /**
     * 收到取消匹配游戏返回消息
     */
    void cancelMatchGameFinish(int code);

    /**
     * 收到对方信息，匹配完成
     */
    void matchGameFinish(int code);

    /**
     * 进入游戏
     */
    void enterGame(int battleId, int userId);

    /**
     * 是否可以进行操作
     */
    boolean shouldPerformAction();

    /**
     * 是否正在匹配游戏之中
     */
    boolean isMatchGameing();

    /**
     * 匹配游戏是否成功
     */
    boolean isMatchGameSuccess();

    /**
     * 获取当前匹配状态
     */
    int getMatchGameStatus();

    /**
     * 销毁
     */
    void onDestroy();
}
