/*
 * Static helpers around the socket session. They track login progress in the mutable LOGIN_STATUS,
 * wrap protobuf-built request bytes in a DefaultSendBean for the SocketManager singleton, and
 * guard user actions with network, connection and login checks that toast on failure. checkSocket
 * ties these together by calling retrySocketLogin, which calls sendSocketLogin only when the last
 * login failed. The rest are independent utilities: checking a game's index file on disk, building
 * audio JSON from the voice preference, taking a file extension and escaping text for a JSON
 * string.
 */
package com.vivo.vs.core.socket;

import android.text.TextUtils;

import com.vivo.vs.core.R;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.DefaultSendBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.cpgame.AudioInfo;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProtoManager;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.FileUtil;
import com.vivo.vs.core.utils.NetUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.UnusualSceneHelper;
import com.vivo.vs.core.utils.storage.FileUtils;

import timber.log.Timber;

/**
 * @描述 Socket的常量
 */

public class SocketConstant {

    public static final int STATUS_FOREGROUND = 0;
    public static final int STATUS_BACKGROUND = 1;
    /**
     * Starts as LOGIN_STATUS_DISCONNECT (2); within this class only sendSocketLogin writes it,
     * moving it to LOGINING.
     */
    public static int LOGIN_STATUS = 2;
    public static final int LOGIN_STATUS_SUCCEFUL = 0;
    public static final int LOGIN_STATUS_FAILED = 1;
    public static final int LOGIN_STATUS_DISCONNECT = 2;
    public static final int LOGIN_STATUS_LOGINING = 3;

    /**
     * 发送Socket登录
     */
    public static void sendSocketLogin() {
        // 第一次发送登录
        if (LOGIN_STATUS != LOGIN_STATUS_LOGINING
                && LOGIN_STATUS != LOGIN_STATUS_SUCCEFUL) {
            // With no cached user info the status is left as it was, so a later call can log in.
            Timber.tag("SocketStatus").i(" socket is not login ");

            if (!UserInfoCache.getInstance().isHaveUserInfo()) {
                Timber.tag("SocketStatus").i(" socket login break because of has no userinfocache ");
                return;
            }
            // Marking LOGINING before sending makes a repeat call while the reply is pending fall
            // into the else branch instead of sending twice.
            LOGIN_STATUS = LOGIN_STATUS_LOGINING;
            sendMessage(ClientProtoManager.sendLogin());
        } else {
            if (LOGIN_STATUS == LOGIN_STATUS_LOGINING) {
                Timber.tag("SocketStatus").i(" socket is logining please wait ");
            } else {
                Timber.tag("SocketStatus").i(" socket is can't login 2 times ");
            }
        }
    }

    public static void sendSocketLogout() {
        byte[] body = ClientProtoManager.sendLogout();
        sendMessage(body);
    }

    /**
     * 发送Socket进入对战房间
     *
     * @param gameId
     */
    public static void sendBattleEnter(int gameId, int battleId) {
        byte[] body = ClientProtoManager.sendBattleEnter(gameId, battleId);
        sendMessage(body);
    }

    /**
     * 发送Socket退出对战房间
     *
     * @param gameId
     */
    public static void sendBattleLeave(int gameId, ClientProto.BattleLeaveReason reason) {
        byte[] body = ClientProtoManager.sendBattleLeave(gameId, reason);
        sendMessage(body);
    }

    /**
     * 检查游戏包是否存在
     *
     * @param gameId
     */
    public static boolean checkGameExists(int gameId, String gameUuid) {
        boolean gameExists = false;
        // A game counts as present only when its index HTML file exists at the path FileUtils
        // builds from id and uuid.
        String indexPath = FileUtils.getGameIndexHtml(gameId, gameUuid);

        if (FileUtil.isFileExists(indexPath)) {
            gameExists = true;
        }

        return gameExists;
    }

    /**
     * 发送Socket数据
     *
     * @param body
     */
    public static void sendMessage(byte[] body) {
        DefaultSendBean msgBean = new DefaultSendBean();
        msgBean.setBody(body);
        SocketManager.getInstance().sendMessge(msgBean);
    }

    /**
     * toast
     *
     * @param msg 信息
     */
    public static void showToast(final String msg) {
        // Null or empty text shows nothing, so a null from NetErrorCode.getErrorMessage is
        // harmless here.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * 检查Socite在线状态
     *
     * @return true在线 false不在线
     */
    public static boolean checkSocket() {
        // checkNetwork already toasts when offline, so this path returns false without a second
        // toast.
        if (checkNetwork()) {
            if (SocketManager.getInstance().isConnected()) {
                if (LOGIN_STATUS == LOGIN_STATUS_SUCCEFUL) {
                    return true;
                } else {
                    // Only a FAILED status triggers a new login attempt; LOGINING or DISCONNECT
                    // just get the toast.
                    SocketConstant.retrySocketLogin();
                    showToast(UIUtils.getString(R.string.vs_network_error4));
                    return false;
                }
            } else {
                showToast(UIUtils.getString(R.string.vs_network_error4));
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * @描述 Socket登录失败的时候重新登录一次
     */
    public static void retrySocketLogin() {
        if (LOGIN_STATUS == LOGIN_STATUS_FAILED) {
            // Runs the helper's login-error handling before the retry; sendSocketLogin then sends
            // because FAILED passes its guard.
            UnusualSceneHelper.handleBattleLoginError();
            sendSocketLogin();
        }
    }

    /**
     * 检查网络
     *
     * @return true在线 false不在线
     */
    public static boolean checkNetwork() {
        if (!NetUtils.isNetWorkAvaliable()) {
            showToast(UIUtils.getString(R.string.vs_network_error));
            return false;
        }
        return true;
    }

    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // Needs a dot that is not the last character: "a.b.zip" gives "zip", while "file." and
            // "noext" come back whole, and null or empty input is returned as is.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * 判断是否为AI
     *
     * @param peerType
     */
    public static boolean checkRobot(int peerType) {
        // Only peer type 2 counts as a robot.
        return peerType == 2;
    }

    /*{"volume":3,"enable":1}*/
    public static String playGameAudio(int volume) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setVolume(volume);
        // Enable follows the voice setting: sound on gives 1, off gives 0, while volume is copied
        // as passed.
        if (CorePreferencesManager.getVoice()) {
            audioInfo.setEnable(1);
        } else {
            audioInfo.setEnable(0);

        }
        return BaseApplication.getGson().toJson(audioInfo);
    }

    /**
     * Pause and resume both answer with an empty JSON object.
     */
    public static String onGamePause() {
        return "{}";
    }

    public static String onGameResume() {
        return "{}";
    }

    public static String pauseGameAudio() {
        AudioInfo audioInfo = new AudioInfo();
        // Only enable is set to 0; volume is left at whatever AudioInfo holds by default.
        audioInfo.setEnable(0);
        return BaseApplication.getGson().toJson(audioInfo);
    }

    /**
     * 字符串转JSON
     *
     * @param data
     */
    public static String stringToJson(String data) {
        // Null or empty input returns an empty string, not null.
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        StringBuilder jsonString = new StringBuilder();

        // Escapes quote, backslash, slash and the common control characters without adding
        // surrounding quotes; for example a"b plus a newline becomes a\"b\n.
        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);

            switch (ch) {
                case '"':
                    jsonString.append("\\\"");
                    break;
                case '\\':
                    jsonString.append("\\\\");
                    break;
                case '\b':
                    jsonString.append("\\b");
                    break;
                case '\f':
                    jsonString.append("\\f");
                    break;
                case '\n':
                    jsonString.append("\\n");
                    break;
                case '\r':
                    jsonString.append("\\r");
                    break;
                case '\t':
                    jsonString.append("\\t");
                    break;
                case '/':
                    jsonString.append("\\/");
                    break;
                default:
                    jsonString.append(ch);
            }
        }
        return jsonString.toString();
    }
}
