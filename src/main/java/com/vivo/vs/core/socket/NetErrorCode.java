/*
 * Translates numeric result codes from the socket server into user-facing message strings. The
 * constants group codes by range (1xx server, 2xx parameter, 1001 auth, 2xxx match, 5xxx battle
 * room). getErrorMessage maps each code through a switch to a string resource fetched with
 * UIUtils.getString. Any code without a case, SUCCEED included, yields null, so callers have to
 * treat null as "no message".
 */
package com.vivo.vs.core.socket;

import com.vivo.vs.core.R;
import com.vivo.vs.core.utils.UIUtils;

public class NetErrorCode {
    /**
     * Zero means success; it has no case in getErrorMessage, so asking for its message returns
     * null.
     */
    public static final int SUCCEED = 0;

    /* Server error begin*/
    public static final int SERVER_INTERNAL_ERROR = 101;
    public static final int SERVER_RPC_ERROR = 102;
    public static final int SERVER_REDIS_ERROR = 103;
    /* Server error end*/

    /* Protol error begin*/
    public static final int CLIENT_PARAM_ERROR = 201;
    /* Protol error end*/

    /**
     * 用户鉴权失败
     */
    public static final int AUTH_TOKEN_ERROR = 1001;

    /* Match error begin*/
    public static final int MATCH_GAME_ID_ERROR = 2001;
    /**
     * Codes 2001 to 2004 form the match range; each needs its own case below to get a message,
     * because adding a constant alone still returns null.
     */
    public static final int MATCH_GAME_ING = 2002;
    public static final int MATCH_OPPONENT_ING = 2003;
    public static final int MATCH_PLAY_ING = 2004;
    /* Match error end*/

    /**
     * 创建房间错误 begin
     */
    // 房间不存在
    public static final int BATTLE_ROOM_NOT_EXISTS = 5001;
    // 房间秘钥错误
    public static final int BATTLE_ROOM_KEY_ERROR = 5002;
    // 用户不属于此房间
    public static final int BATTLE_ROOM_USER_ERROR = 5003;
    // 房间状态错误
    public static final int BATTLE_ROOM_STATE_ERROR = 5004;
    // 对决已结束，不能再加入
    public static final int BATTLE_ROOM_GAME_END = 5005;
    // 对决已经开战，不能再创建
    public static final int BATTLE_ROOM_OPENED = 5006;

    /**
     * 创建房间错误 end
     */

    public static String getErrorMessage(int netCode) {
        // Starts as null and stays null for any code the switch does not list, for example 0 or
        // 404.
        String msg = null;
        switch (netCode) {
            case SERVER_INTERNAL_ERROR:
                // Each case looks the text up through UIUtils on every call; nothing is cached in
                // this class.
                msg = UIUtils.getString(R.string.vs_socket_error0);
                break;
            case SERVER_RPC_ERROR:
                msg = UIUtils.getString(R.string.vs_socket_error2);
                break;
            case SERVER_REDIS_ERROR:
                msg = UIUtils.getString(R.string.vs_socket_error3);
                break;
            case CLIENT_PARAM_ERROR:
                msg = UIUtils.getString(R.string.vs_socket_error4);
                break;
            case AUTH_TOKEN_ERROR:
                msg = UIUtils.getString(R.string.vs_socket_error5);
                break;
            case MATCH_GAME_ID_ERROR:
                msg = UIUtils.getString(R.string.vs_socket_error6);
                break;
            case MATCH_GAME_ING:
                msg = UIUtils.getString(R.string.vs_socket_error7);
                break;
            case MATCH_OPPONENT_ING:
                msg = UIUtils.getString(R.string.vs_socket_error8);
                break;
            case MATCH_PLAY_ING:
                msg = UIUtils.getString(R.string.vs_socket_error9);
                break;
            case BATTLE_ROOM_NOT_EXISTS:
                msg = UIUtils.getString(R.string.vs_socket_error10);
                break;
            case BATTLE_ROOM_KEY_ERROR:
                msg = UIUtils.getString(R.string.vs_socket_error11);
                break;
            case BATTLE_ROOM_USER_ERROR:
                msg = UIUtils.getString(R.string.vs_socket_error12);
                break;
            case BATTLE_ROOM_STATE_ERROR:
                msg = UIUtils.getString(R.string.vs_socket_error13);
                break;
            case BATTLE_ROOM_GAME_END:
                msg = UIUtils.getString(R.string.vs_socket_error14);
                break;
            case BATTLE_ROOM_OPENED:
                msg = UIUtils.getString(R.string.vs_socket_error15);
                break;
            // Unlisted codes fall through here unchanged; SocketConstant.showToast skips null or
            // empty text, so passing this result there shows nothing for an unknown code.
            default:
                break;
        }
        return msg;
    }
}
