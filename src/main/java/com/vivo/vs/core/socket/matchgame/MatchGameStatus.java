/*
 * Int constants for the MatchGameImpl match states, plus a lookup that turns a state into a
 * localized string through UIUtils. The values run from 101 to 106 and then 108 and 109; there is
 * no 107.
 */
package com.vivo.vs.core.socket.matchgame;

import com.vivo.vs.core.R;
import com.vivo.vs.core.utils.UIUtils;

public class MatchGameStatus {

    public static final int STATUS_MATCH_NORML         = 101;  // 未开始游戏
    public static final int STATUS_MATCH_START         = 102;  // 发送开始游戏
    public static final int STATUS_MATCH_MATCHED       = 103;  // 成功开始游戏，等待对方，并未完成匹配
    public static final int STATUS_MATCH_START_FAILED  = 104;  // 开始匹配游戏失败
    public static final int STATUS_MATCH_CANCEL        = 105;  // 发送取消游戏
    public static final int STATUS_MATCH_CANCEL_FAILED = 106;  // 取消游戏失败
    public static final int STATUS_MATCH_SUCCEFUL      = 108;  // 收到发送方的消息，匹配成功
    public static final int STATUS_MATCH_FAILED        = 109;  // 匹配游戏失败

    /**
     * Despite the parameter name, this takes a state constant, not a server error code;
     * MatchGameImpl passes matchStatus when it logs a cancel in an unhandled state. Example: 108
     * (SUCCEFUL) maps to vs_match_game_error7.
     */
    public static String getErrorMessage(int errorCode) {
        String result;
        switch (errorCode) {
            case STATUS_MATCH_NORML:
                result = UIUtils.getString(R.string.vs_match_game_error0);
                break;
            case STATUS_MATCH_START:
                result = UIUtils.getString(R.string.vs_match_game_error2);
                break;
            case STATUS_MATCH_MATCHED:
                result = UIUtils.getString(R.string.vs_match_game_error3);
                break;
            case STATUS_MATCH_START_FAILED:
                result = UIUtils.getString(R.string.vs_match_game_error4);
                break;
            case STATUS_MATCH_CANCEL:
                result = UIUtils.getString(R.string.vs_match_game_error5);
                break;
            case STATUS_MATCH_CANCEL_FAILED:
                result = UIUtils.getString(R.string.vs_match_game_error6);
                break;
            case STATUS_MATCH_SUCCEFUL:
                result = UIUtils.getString(R.string.vs_match_game_error7);
                break;
            case STATUS_MATCH_FAILED:
                result = UIUtils.getString(R.string.vs_match_game_error8);
                break;

            // Any other value, such as 107 or 0, falls back to the same resource as NORML.
            default:
                result = UIUtils.getString(R.string.vs_match_game_error0);
                break;
        }

        return result;
    }
}
