/*
 * Tracks one client's progress through game matchmaking as a single state value from
 * MatchGameStatus. Outgoing requests built by ClientProtoManager and sent through SocketConstant
 * move that state, and so do server acks that arrive as SocketManager callbacks. The normal path
 * is: startMatchGame moves NORML to START, a zero start ack gives MATCHED, and a match notice
 * gives SUCCEFUL. Failures, cancels and disconnects move the state elsewhere. The constructor
 * registers this object for three SocketManager callback kinds, results go to an optional
 * MatchGameListener, and onDestroy undoes the registration.
 */
package com.vivo.vs.core.socket.matchgame;

import android.content.Context;

import com.vivo.vs.core.R;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProtoManager;
import com.vivo.vs.core.socket.NetErrorCode;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;

import timber.log.Timber;

public class MatchGameImpl implements SocketManager.onGameBattleListener, SocketManager.onMatchGameListener,
        SocketManager.onSocketConnectionListener, MatchGame {

    /**
     * Declared volatile so a write made on one thread is seen by reads on another. It only ever
     * holds one of the MatchGameStatus constants.
     */
    private volatile int matchStatus = MatchGameStatus.STATUS_MATCH_NORML;
    /**
     * May be null. Every callback checks it first, so after clearMatchGameNoticeListener or
     * onDestroy, events only change state, log or toast.
     */
    private MatchGameListener listener;

    public MatchGameImpl(MatchGameListener listener) {
        this.listener = listener;
        SocketManager.getInstance().setOnMatchGameListener(this);
        SocketManager.getInstance().setOnGameBattleListener(this);
        SocketManager.getInstance().setOnSocketConnectionListener(this);
    }

    /**
     * Only detaches the listener; this object stays registered with SocketManager and keeps
     * updating matchStatus.
     */
    public void clearMatchGameNoticeListener() {
        this.listener = null;
    }

    @Override
    public void normalMatchGame() {
        this.matchStatus = MatchGameStatus.STATUS_MATCH_NORML;
    }

    @Override
    public void startMatchGame(int gameId, int mode) {
        // The state moves to START before the message is sent, so a second call made while the ack
        // is pending fails this check and is only logged. Example: from 101 (NORML), a call with
        // gameId 3 sets 102 (START) and sends the start message.
        if (matchStatus == MatchGameStatus.STATUS_MATCH_NORML) {
            Timber.tag("MatchGameImpl").i("send start match game .");
            matchStatus = MatchGameStatus.STATUS_MATCH_START;
            byte[] bytes = ClientProtoManager.matchGameStart(gameId, mode);
            SocketConstant.sendMessage(bytes);
        } else {
            Timber.tag("MatchGameImpl").i("can't send start match game . the mStatus is %s .", matchStatus);
        }
    }

    @Override
    public void startMatchGameFinish(int code) {
        // Reached through onMatchGameStartAck. A zero code means the server accepted the start and
        // is waiting for an opponent.
        if (code == 0) {
            this.matchStatus = MatchGameStatus.STATUS_MATCH_MATCHED;
            Timber.tag("MatchGameImpl").i("start match game success .");
        } else {
            // Any non-zero code ends in START_FAILED. The listener gets cancelMatchGame before
            // onStartMatchError, and the toast is shown even when there is no listener.
            this.matchStatus = MatchGameStatus.STATUS_MATCH_START_FAILED;
            if (null != listener) {
                listener.cancelMatchGame();
                listener.onStartMatchError(code);
            }
            String message = NetErrorCode.getErrorMessage(code);
            ToastUtil.showToast(message);
            Timber.tag("MatchGameImpl").i("start match game has error , message is %s .", message);
        }
    }

    @Override
    public void cancelMatchGame(int battleId, int userId) {
        // Branches on how far the start got. MATCHED goes to CANCEL and waits for the end ack.
        // START drops straight to NORML but still sends the end message. START_FAILED drops to
        // NORML and sends nothing. SUCCEFUL is left unchanged.
        if (matchStatus == MatchGameStatus.STATUS_MATCH_MATCHED) {
            matchStatus = MatchGameStatus.STATUS_MATCH_CANCEL;
            Timber.tag("MatchGameImpl").i("send cancel match game .");
            byte[] bytes = ClientProtoManager.matchGameEnd(battleId, userId);
            SocketConstant.sendMessage(bytes);
        } else if (matchStatus == MatchGameStatus.STATUS_MATCH_START) {
            Timber.tag("MatchGameImpl").i("don't need cancel , because start match game don't send .");
            matchStatus = MatchGameStatus.STATUS_MATCH_NORML;
            byte[] bytes = ClientProtoManager.matchGameEnd(battleId, userId);
            SocketConstant.sendMessage(bytes);
        } else if (matchStatus == MatchGameStatus.STATUS_MATCH_START_FAILED) {
            Timber.tag("MatchGameImpl").i("don't need cancel , because start match game has error .");
            matchStatus = MatchGameStatus.STATUS_MATCH_NORML;
        } else if (matchStatus == MatchGameStatus.STATUS_MATCH_SUCCEFUL) {
            Timber.tag("MatchGameImpl").i("reject send cancel , because match game succeful .");
        } else {
            // The remaining states (NORML, CANCEL, CANCEL_FAILED, FAILED) send the end message
            // without changing state, then log the string MatchGameStatus returns for the current
            // state.
            byte[] bytes = ClientProtoManager.matchGameEnd(battleId, userId);
            SocketConstant.sendMessage(bytes);
            String errorMessage = MatchGameStatus.getErrorMessage(matchStatus);
            Timber.tag("MatchGameImpl").i("cancel match game %s .", errorMessage);
        }
    }

    @Override
    public void cancelMatchGameFinish(int code) {
        // A zero code returns to NORML from any state, so startMatchGame works again. A non-zero
        // code sets CANCEL_FAILED and calls listener.cancelMatchGame, but unlike a failed start it
        // shows no toast.
        if (code == 0) {
            this.matchStatus = MatchGameStatus.STATUS_MATCH_NORML;
            Timber.tag("MatchGameImpl").i("cancel match game success .");
        } else {
            this.matchStatus = MatchGameStatus.STATUS_MATCH_CANCEL_FAILED;
            if (null != listener) {
                listener.cancelMatchGame();
            }
            String message = NetErrorCode.getErrorMessage(code);
            Timber.tag("MatchGameImpl").i("cancel match game has error , message is %s .", message);
        }
    }

    @Override
    public void matchGameFinish(int code) {
        // Within this class the only caller is onMatchGameNotice, which passes 0, so this sets
        // SUCCEFUL whatever the previous state was, even CANCEL.
        if (code == 0) {
            matchStatus = MatchGameStatus.STATUS_MATCH_SUCCEFUL;
        } else {
            matchStatus = MatchGameStatus.STATUS_MATCH_FAILED;
        }
    }

    @Override
    public void enterGame(int battleId, int userId) {
        SocketConstant.sendBattleEnter(battleId, userId);
    }

    @Override
    public boolean shouldPerformAction() {
        // Returns false and toasts the matching-error string while waiting for an opponent or
        // after a match. Example: state 103 shows the toast and returns false; state 101 returns
        // true with no toast.
        if (matchStatus == MatchGameStatus.STATUS_MATCH_SUCCEFUL
                || matchStatus == MatchGameStatus.STATUS_MATCH_MATCHED) {
            ToastUtil.showToast(UIUtils.getString(R.string.vs_match_game_error_matching));
        }

        return matchStatus != MatchGameStatus.STATUS_MATCH_SUCCEFUL
                && matchStatus != MatchGameStatus.STATUS_MATCH_MATCHED;
    }

    @Override
    public boolean isMatchGameing() {
        // True only after the server accepted the start and before an opponent is found; START,
        // which is still awaiting the ack, gives false.
        return matchStatus == MatchGameStatus.STATUS_MATCH_MATCHED;
    }

    @Override
    public boolean isMatchGameSuccess() {
        return matchStatus == MatchGameStatus.STATUS_MATCH_SUCCEFUL;
    }

    @Override
    public int getMatchGameStatus() {
        return matchStatus;
    }

    @Override
    public void onDestroy() {
        SocketManager.getInstance().removeGameBattleListener();
        SocketManager.getInstance().removeGameMatchListener();
        SocketManager.getInstance().removeSocketConnectionListener();
        listener = null;
        Timber.tag("MatchGameImpl").i("MatchGameImpl destory , current time is %s .", System.currentTimeMillis());
    }

    @Override
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {

    }

    @Override
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {

    }

    @Override
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
        // Any disconnect resets the state to NORML, so a new match can be started after
        // reconnecting.
        this.matchStatus = MatchGameStatus.STATUS_MATCH_NORML;
        if (null != listener) {
            listener.disConnection();
        }
    }

    @Override
    public void onMatchGameStartAck(String form, int code) {
        startMatchGameFinish(code);
    }

    @Override
    public void onMatchGameEndAck(String form, int code) {
        cancelMatchGameFinish(code);
    }

    @Override
    public void onMatchGameNotice(int battleId, int commandType, int gameId, int status, int t1, int t2) {
        // The server's status argument is not checked. Every match notice counts as a success and
        // is then forwarded unchanged.
        matchGameFinish(0);
        if (null != listener) {
            listener.onMatchGameNotice(battleId, commandType, gameId, status, t1, t2);
        }
    }

    @Override
    public void onMatchOpponentNotice(int opponentId) {

    }

    @Override
    public void onBattleEnterAck(int code) {
        // Both branches pass the code to listener.enterGame and differ only in the log line. With
        // no listener, the ack is dropped.
        if (listener != null) {
            if (code == 0) {
                listener.enterGame(code);
                Timber.tag("MatchGameImpl").i(" match game succeful and enter game succeful .");
            } else {
                listener.enterGame(code);
                String errorMessage = NetErrorCode.getErrorMessage(code);
                Timber.tag("MatchGameImpl").i(" match game succeful but enter game failed . reason is %s ", errorMessage);
            }
        }
    }

    @Override
    public void onBattleGameReadyNotice(int commandType, String form) {

    }

    @Override
    public void onBattleGameOverNotice(ClientProto.GameResult game) {

    }

    @Override
    public void onBattleGameStartNotice() {

    }

    @Override
    public void onBattleGameMessageNotice(int len, String result) {

    }

    @Override
    public void onBattleGameEndNotice(int battleId, int commandType) {
        if (null != listener) {
            listener.onGameEndNotice(battleId);
        }
    }

    @Override
    public void onBattleLeaveNotice(int leaved_userId, int reason) {
        if (null != listener) {
            listener.onBattleLeaveNotice(leaved_userId, reason);
        }
    }

    @Override
    public void onKinckGameNotice(String form) {

    }
}
