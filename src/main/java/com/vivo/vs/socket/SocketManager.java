/*
 * Keeps one socket connection to the game server for the whole app and turns its framed protobuf
 * traffic into listener callbacks. getInstance builds the singleton on first use: it picks a
 * server address from the cached config, opens the connection with a two-byte length-prefixed
 * frame reader and a heartbeat, registers an adapter for socket events, and listens for
 * connectivity broadcasts so it can reconnect. Incoming frames are parsed as NetCmd and routed by
 * command id to whichever connection, login, match, invite or battle listener is currently set,
 * and each kind holds one listener at a time. send logs and writes outgoing commands, while
 * destroy tears everything down and drops the singleton so the next getInstance starts fresh.
 */
package com.vivo.vs.socket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.vivo.vs.MyApplication;
import com.vivo.vs.R;
import com.vivo.vs.bean.DefaultSendBean;
import com.vivo.vs.bean.LoginBean;
import com.vivo.vs.bean.PulseBean;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.protoc.ClientProto;
import com.vivo.vs.protoc.ClientProtoManager;
import com.vivo.vs.view.customdialog.CustomDialog;
import com.xuhao.android.common.basic.bean.OriginalData;
import com.xuhao.android.common.interfacies.IReaderProtocol;
import com.xuhao.android.common.interfacies.client.msg.ISendable;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.client.connection.IConnectionManager;

import java.nio.ByteOrder;
import java.util.List;
import java.util.Random;

import unnamed.ActivityTracker;
import unnamed.ChatRecord;
import unnamed.CpStatusChecker;
import unnamed.ErrorCodes;
import unnamed.LogBuilder;
import unnamed.LogUtil2;
import unnamed.MessageManager;
import unnamed.ReconnectionManager;
import unnamed.StatisticsReporter;
import unnamed.StringResources;

public class SocketManager {
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built manager to
     * other threads; destroy sets it back to null.
     */
    private volatile static SocketManager instance;
    private OkSocketOptions options;
    private IConnectionManager connectionManager;
    private PulseBean pulseBean;
    private SocketActionAdapter socketAdapter;
    /**
     * Error code of the most recent acknowledgement that carries one; in the handling below 0
     * means success and any other value is a failure.
     */
    private int lastError;

    /**
     * Kept so that a second kick notice arriving while the dialog is still showing does not stack
     * another dialog.
     */
    private CustomDialog dialog;

    private ConnectionListener connectionListener;
    private LoginListener loginListener;
    private MatchListener matchListener;
    private InviteListener inviteListener;
    private BattleListener battleListener;

    /**
     * The "host:port" config entries picked by createConnectionInfo; refreshConnectionInfo
     * compares them against the current config list, and destroy clears them.
     */
    private String battleUrl;
    private String backupBattleUrl;

    private NetworkChangeReceiver networkReceiver;
    /**
     * Counts failed connection attempts since the last success; it starts at 1, and status checks
     * stop once it reaches 5.
     */
    private int reconnectCount = 1;

    public interface ConnectionListener {
        void onConnected(Context context, ConnectionInfo info, String action);

        void onDisconnected(Context context, ConnectionInfo info, String action, Exception e);

        void onConnectFailed(Context context, ConnectionInfo info, String action, Exception e);
    }

    public interface LoginListener {
        void onLoginResult(String message);

        void onLogoutResult(String message);
    }

    /**
     * 匹配结果
     */
    public interface MatchListener {
        /**
         * Called only from the kick-notice path, with the localized leave-room text.
         */
        void onMatchStartMessage(String message);

        /**
         * Receives the server's raw error code even when it is non-zero, so implementations must
         * check it themselves.
         */
        void onMatchStartAck(String message, int error);// 匹配开始

        void onMatchEndAck(String message, int error); // 取消匹配

        void onOpponentMatched(int userId);

        /**
         * userType is the protobuf enum number of the opponent's user type, not the enum itself.
         */
        void onGameMatched(int opUserId, int gameId, int roomId, int roomKey, int userType, int invitationId); //匹配对局通知
    }

    public interface InviteListener {
        void onInviteAck(int invitationId, int from);

        void onInviteCancelled(int invitationId);

        void onInviteDealt(int error, int invitationId, int deal);

        /**
         * from and notice are protobuf enum numbers taken from the invite notice.
         */
        void onInviteNotice(int invitationId, int inviter, int invitee, int gameId, int from, int notice);
    }

    public interface BattleListener {
        /**
         * errorCode is the enter-ack error passed through unchanged; 0 means the enter succeeded.
         */
        void onEnterResult(int errorCode);

        void onGameStart();

        /**
         * Fed by BATTLE_GAME_END_NOTICE, while onGameOver is fed by the separate
         * BATTLE_GAME_OVER_NOTICE.
         */
        void onGameEnd(ClientProto.GameResult result);// 游戏结束

        void onPlayerLeave(int userId, ClientProto.BattleLeaveReason reason);

        void onGameMessage(int userId, String message);

        void onBattleGameReady(int userId, String userData);

        void onGameOver(ClientProto.GameResult result);// 对局结束
    }

    private SocketManager() {
        LogBuilder.create("SocketStatus").append(" socketmanager init ");
        ConnectionInfo info = createConnectionInfo();
        // Read and write buffers of 65536 bytes cover the largest body the two-byte length header
        // can announce (65535). The pulse runs every 15 seconds, and up to 5 pulses may go unfed
        // before the library treats the link as lost.
        options = new OkSocketOptions.Builder().setReconnectionManager(new ReconnectionManager()).setWritePackageBytes(65536).setReadPackageBytes(65536).setConnectionHolden(true).setCallbackInThread(false)
                .setPulseFeedLoseTimes(5).setPulseFrequency(15 * 1000l)
                .setReaderProtocol(new IReaderProtocol() {
                    @Override
                    public int getHeaderLength() {
                        // Every frame starts with a two-byte big-endian body length, so the
                        // library reads exactly two header bytes before asking for the body size.
                        return 2;
                    }

                    @Override
                    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                        // Masking with 0xff turns signed bytes into 0..255; without it, 0x80 would
                        // count as -128. For example, header bytes 0x01 0x2C give 1*256+44 = 300
                        // body bytes.
                        int b0 = header[0] & 0xff;
                        int b1 = header[1] & 0xff;
                        return b0 * 256 + b1;
                    }
                }).build();
        // The heartbeat packet is built once with the serialized ping command and reused for every
        // pulse.
        pulseBean = new PulseBean();//初始化心跳包实体
        pulseBean.setBody(ClientProtoManager.sendPulse());
        // Opening only binds the address and options; no connection is made until connect() is
        // called.
        connectionManager = OkSocket.open(info)
                .option(options);

        socketAdapter = new SocketActionAdapter() {
            @Override
            public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
                LogBuilder.create("SocketStatus").append(" socket connection successful ");
                // Pulsing starts only after each successful connect because a ping needs a live
                // channel; PONG replies later feed this pulse manager.
                connectionManager.getPulseManager().setPulseSendable(pulseBean).pulse(); //连接成功后才可以发送心跳
                CpStatusChecker.reset();
                // Resetting here means a fresh run of failures after a reconnect again gets up to
                // four status checks.
                reconnectCount = 1;
                if (connectionListener != null) {
                    connectionListener.onConnected(context, info, action);
                }
            }

            @Override
            public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
                // Status 2 is also set on connect failure, on successful logout and in destroy;
                // check() is then asked to react to it.
                CpStatusChecker.status = 2;
                LogBuilder.create("SocketStatus").append(" socket connection disconnection ");
                CpStatusChecker.check();
                if (connectionListener != null) {
                    connectionListener.onDisconnected(context, info, action, e);
                }
            }

            @Override
            public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
                CpStatusChecker.status = 2;
                LogBuilder.create("SocketStatus").append(" socket connection failed " + reconnectCount);
                // With the count starting at 1, failures one to four each trigger check() and
                // raise the count to 5; later failures only notify the listener until a success
                // resets it.
                if (reconnectCount < 5) {
                    reconnectCount++;
                    CpStatusChecker.check();
                }
                if (connectionListener != null) {
                    connectionListener.onConnectFailed(context, info, action, e);
                }
            }

            @Override
            public void onSocketReadResponse(Context context, ConnectionInfo info,
                                             String action, OriginalData data) {
                super.onSocketReadResponse(context, info, action, data);
                ClientProto.NetCmd cmd;
                try {
                    // Each frame body is a serialized NetCmd. A body that fails to parse throws
                    // into the catch below and the frame is dropped without reaching any listener.
                    cmd = ClientProto.NetCmd.parseFrom(data.getBodyBytes());
                    LogBuilder.create("SocketManager")
                            .append("socket read response CmdID = %s Message = %s ", cmd.getCmdId(), cmd.toString());
                    ClientProto.UserType type = null;
                    // Locals declared in one case, such as opUserId, invitationId, gameId, userId
                    // and result, stay in scope for later cases and are reassigned there. Moving
                    // or reordering cases can therefore break compilation.
                    switch (cmd.getCmdId()) {
                        //读到通道服务器的回调
                        case PONG://检测心跳包是否成功
                            if (connectionManager != null) {
                                // Feeding the pulse manager on each PONG resets its count of
                                // unanswered pulses, which keeps the connection from being judged
                                // dead.
                                connectionManager.getPulseManager().feed();//喂给心跳管理器 说我活着呢
                            }
                            break;
                        case LOGIN_ACK://登陆
                            // Login status goes to 0 only on error 0 and to 1 otherwise; the
                            // listener receives only a localized message, never the error code.
                            lastError = cmd.getLoginAck().getError();
                            if (lastError == 0) { //error值为0 登录成功
                                CpStatusChecker.status = 0;
                                LogBuilder.create("SocketStatus").append(" socket login succeful");
                                if (loginListener != null) {
                                    loginListener.onLoginResult(context.getString(R.string.constant_login_succeful));
                                }
                            } else {
                                //登录失败
                                CpStatusChecker.status = 1;
                                LogBuilder.create("SocketStatus").append(" socket login failed ");
                                if (loginListener != null) {
                                    loginListener.onLoginResult(context.getString(R.string.constant_login_failed));
                                }
                            }
                            break;
                        case LOGOUT_ACK: //退出
                            lastError = cmd.getLogoutAck().getError();
                            if (lastError == 0) {
                                // Status changes to 2 only on a successful logout; a failed logout
                                // leaves it as it was and is logged with the error's message.
                                CpStatusChecker.status = 2;
                            }
                            if (loginListener != null) {
                                if (lastError == 0) {
                                    loginListener.onLogoutResult(context.getString(R.string.logout_succeful));
                                } else {
                                    loginListener.onLogoutResult(context.getString(R.string.logout_failed));
                                    LogBuilder.create("SocketManager")
                                            .append("socket logout failed  ! message--> "
                                                    + ErrorCodes.getMessage(cmd.getLogoutAck().getError()));
                                }
                            }
                            break;
                        //-- 匹配 -- 开始
                        case MATCH_GAME_START_ACK://开始匹配应答信息
                            lastError = cmd.getMatchGameStartAck().getError();
                            if (matchListener != null) {
                                matchListener.onMatchStartAck(
                                        context.getString(R.string.start_matching),
                                        cmd.getMatchGameStartAck().getError());
                            }
                            break;
                        //-- 匹配 -- 结束
                        case MATCH_GAME_END_ACK://停止匹配
                            lastError = cmd.getMatchGameEndAck().getError();
                            if (matchListener != null) {
                                matchListener.onMatchEndAck(
                                        context.getString(R.string.cancel_matching),
                                        lastError);
                            }
                            break;
                        case MATCH_GAME_NOTICE: //匹配到对局通知
                            int opUserId = cmd.getMatchGameNotice().getOpUserId();
                            int gameId = cmd.getMatchGameNotice().getGameId();
                            int roomId = cmd.getMatchGameNotice().getRoomId();
                            int roomKey = cmd.getMatchGameNotice().getRoomKey();
                            int invitationId = cmd.getMatchGameNotice().getInvitationId();
                            type = cmd.getMatchGameNotice().getOpUserType();
                            if (matchListener != null) {
                                // type is assigned only in this case, so the null initialisation
                                // above never reaches this call.
                                matchListener.onGameMatched(opUserId, gameId, roomId, roomKey, type.getNumber(), invitationId);
                            }
                            break;
                        case KICK_NOTICE://被踢掉线
                            // Local user state is wiped first, the match listener is told to leave
                            // the room, and only then is the manager destroyed. destroy clears
                            // every listener, so the notification must come before it.
                            ChatRecord.save(new LoginBean());
                            UserInfoCache.getInstance().clearUserInfo();
                            StatisticsReporter.report();
                            MessageManager.clear();
                            if (matchListener != null) {
                                matchListener.onMatchStartMessage(
                                        context.getString(R.string.leave_room));
                            }
                            getInstance().destroy();
                            // This runs on the instance that was just destroyed, which still owns
                            // the dialog field; the next getInstance builds a separate manager.
                            showKickDialog();
                            break;
                        case MATCH_OPPONENT_START_ACK:
                            lastError = cmd.getMatchOpponentStartAck().getError();
                            // A successful opponent-match start needs no action here; only
                            // failures are logged with their message.
                            if (lastError == 0) {
                            } else {
                                LogBuilder.create("SocketManager")
                                        .append("MATCH_OPPONENT_START_ACK failed  ! message--> "
                                                + ErrorCodes.getMessage(cmd.getMatchOpponentStartAck().getError()));
                            }
                            break;
                        case MATCH_OPPONENT_END_ACK:
                            lastError = cmd.getMatchOpponentEndAck().getError();
                            if (lastError == 0) {
                            } else {
                                LogBuilder.create("SocketManager")
                                        .append("MATCH_OPPONENT_END_ACK failed  ! message--> "
                                                + ErrorCodes.getMessage(cmd.getMatchOpponentEndAck().getError()));
                            }
                            break;
                        case MATCH_OPPONENT_NOTICE:
                            // Reuses the opUserId local declared in the MATCH_GAME_NOTICE case.
                            opUserId = cmd.getMatchOpponentNotice().getOpUserId();
                            if (matchListener != null)
                                matchListener.onOpponentMatched(opUserId);
                            break;
                        case GAME_INVITE_ACK:
                            lastError = cmd.getGameInviteAck().getError();
                            if (lastError == 0) {
                                invitationId = cmd.getGameInviteAck().getInvitationId();
                                ClientProto.InviteFrom from = cmd.getGameInviteAck().getFrom();
                                if (inviteListener != null) {
                                    inviteListener.onInviteAck(invitationId, from.getNumber());
                                }
                            } else {
                                LogBuilder.create("SocketManager")
                                        .append("GAME_INVITE_ACK failed  ! message--> "
                                                + ErrorCodes.getMessage(cmd.getGameInviteAck().getError()));
                            }
                            break;
                        case GAME_INVITE_CANCEL_ACK:
                            lastError = cmd.getGameInviteCancelAck().getError();
                            if (lastError == 0) {
                                invitationId = cmd.getGameInviteCancelAck().getInvitationId();
                                if (inviteListener != null)
                                    inviteListener.onInviteCancelled(invitationId);
                            }
                            break;
                        case GAME_INVITE_DEAL_ACK:
                            lastError = cmd.getGameInviteDealAck().getError();
                            // Unlike the other invite acks, this one is forwarded whatever the
                            // error, with the error passed as the first argument.
                            invitationId = cmd.getGameInviteDealAck().getInvitationId();
                            int deal = cmd.getGameInviteDealAck().getInviteDeal().getNumber();
                            if (inviteListener != null) {
                                inviteListener.onInviteDealt(lastError, invitationId, deal);
                            }
                            break;
                        case GAME_INVITE_NOTICE:
                            invitationId = cmd.getGameInviteNotice().getInvitationId();
                            int inviter = cmd.getGameInviteNotice().getInviter();
                            int invitee = cmd.getGameInviteNotice().getInvitee();
                            gameId = cmd.getGameInviteNotice().getGameId();
                            ClientProto.InviteFrom from = cmd.getGameInviteNotice().getFrom();
                            ClientProto.InviteNotice notice = cmd.getGameInviteNotice().getInviteNotice();
                            if (inviteListener != null) {
                                inviteListener.onInviteNotice(invitationId, inviter, invitee, gameId, from.getNumber(), notice.getNumber());
                            }
                            break;
                        case BATTLE_ENTER_ACK:
                            lastError = cmd.getBattleEnterAck().getError();
                            if (battleListener != null) {
                                battleListener.onEnterResult(cmd.getBattleEnterAck().getError());
                            }
                            break;
                        case BATTLE_GAME_READY_NOTICE:
                            int userId = cmd.getBattleGameReadyNotice().getUserId();
                            String userData = cmd.getBattleGameReadyNotice().getUserData();
                            if (battleListener != null) {
                                battleListener.onBattleGameReady(userId, userData);
                            }
                            break;
                        case BATTLE_GAME_START_NOTICE:
                            if (battleListener != null) {
                                battleListener.onGameStart();
                            }
                            break;
                        case BATTLE_GAME_MESSAGE_NOTICE:
                            userId = cmd.getBattleGameMessageNotice().getUserId();
                            String message = cmd.getBattleGameMessageNotice().getMessage();
                            if (battleListener != null) {
                                battleListener.onGameMessage(userId, message);
                            }
                            break;
                        case BATTLE_GAME_OVER_NOTICE:
                            ClientProto.GameResult result =
                                    cmd.getBattleGameOverNotice().getResult();
                            if (battleListener != null) {
                                battleListener.onGameOver(result);
                            }
                            break;
                        case BATTLE_LEAVE_NOTICE:
                            userId = cmd.getBattleLeaveNotice().getUserId();
                            ClientProto.BattleLeaveReason reason = cmd.getBattleLeaveNotice().getReason();
                            if (battleListener != null) {
                                battleListener.onPlayerLeave(userId, reason);
                            }
                            break;
                        case BATTLE_GAME_END_NOTICE:
                            result =
                                    cmd.getBattleGameEndNotice().getResult();
                            if (battleListener != null) {
                                battleListener.onGameEnd(result);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Both parse failures and exceptions thrown by listener code are caught here,
                    // so one bad frame does not stop later frames from being handled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
                super.onSocketWriteResponse(context, info, action, data);
                LogBuilder.create("SocketStatus").append(" onSocketWriteResponse " + action);
            }

            @Override
            public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable data) {
                super.onPulseSend(context, info, data);
                LogBuilder.create("SocketManager").append("socket pulse send CmdID = %s Message =  %s ", "PING", "");
            }
        };
        //注册Socket行为监听器
        connectionManager.registerReceiver(socketAdapter);
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context so that it outlives any activity; it is
        // unregistered only in destroy.
        MyApplication.a().registerReceiver(networkReceiver, intentFilter);
    }

    public static SocketManager getInstance() {

        // The first check skips locking once the instance exists, and the second stops two threads
        // that both saw null from each building a manager.
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    private boolean showKickDialog() {
        // Returns true when a kick dialog is already showing or has just been shown, and false
        // when there is no top activity to attach one to, in which case nothing is displayed.
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        final Activity topActivity = ActivityTracker.getTopActivity();
        if (topActivity != null) {
            dialog = new CustomDialog.Builder(topActivity)
                    .setTitle(StringResources.getString(R.string.prompt))
                    .setMessage(StringResources.getString(R.string.kick_notice))
                    .setExitButton(StringResources.getString(R.string.constant_ok),
                            new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View paramView) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    MyApplication.a().c();
                                }
                            }).create();
            // With both cancel paths turned off, the OK button is the only way to close the
            // dialog, so its handler always runs.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }
        return false;
    }

    public ConnectionInfo createConnectionInfo() {
        ConnectionInfo info = null;
        try {
            List<String> battleUrlList = ChatRecord.getConfig().getBattleUrlList();
            int size = battleUrlList.size();
            if (battleUrlList != null && size > 0) {
                // A random entry becomes the primary and the next entry, wrapping around, becomes
                // the backup. For example, with 3 entries and index 2 the backup is entry (2+1)%3
                // = 0. With a single entry no backup is set.
                int index = new Random().nextInt(size);
                battleUrl = battleUrlList.get(index);
                LogUtil2.log("SocketManager", "init battle url " + battleUrl);
                String[] urls = battleUrl.split(":");
                // Entries must have the form "host:port". An entry without a colon or with a
                // non-numeric port throws, is logged, and falls through to the fixed default
                // below.
                ConnectionInfo primaryInfo = new ConnectionInfo(urls[0], Integer.parseInt(urls[1]));
                if (size > 1) {
                    backupBattleUrl = battleUrlList.get((index + 1) % size);
                    LogUtil2.log("SocketManager", "init battle backup url " + backupBattleUrl);
                    urls = backupBattleUrl.split(":");
                    primaryInfo.setBackupInfo(new ConnectionInfo(urls[0], Integer.parseInt(urls[1])));
                }
                info = primaryInfo;
            }
        } catch (Exception e) {
            LogUtil2.log("SocketManager", "init battle url failed", e);
        }

        // Reached when the list is empty or parsing failed; a fixed address is used for both
        // primary and backup so that the manager can still be opened.
        if (info == null) {
            LogUtil2.log("SocketManager", "init battle failed and use default config");
            info = new ConnectionInfo("" + "0.0.0.0", 9999);
            info.setBackupInfo(new ConnectionInfo("" + "0.0.0.0", 9999));
        }
        return info;
    }

    public void connect() {
        // Does nothing once disconnect has nulled the manager, and skips the call when already
        // connected so that repeated network broadcasts do not start duplicate connects.
        if (connectionManager != null && !connectionManager.isConnect()) {
            connectionManager.connect();
        }
    }

    public void refreshConnectionInfo() {
        if (connectionManager == null) {
            return;
        }
        List<String> battleUrlList = ChatRecord.getConfig().getBattleUrlList();
        if (battleUrlList == null || battleUrlList.size() == 0) {
            return;
        }
        // The address is re-picked when no primary is recorded, the primary has left the config,
        // or a recorded backup has left it. For example, with primary b and backup c, a new list
        // [a, b] drops c and triggers a switch.
        if (TextUtils.isEmpty(battleUrl) ||
                ((!TextUtils.isEmpty(battleUrl)) && !battleUrlList.contains(battleUrl)) ||
                ((!TextUtils.isEmpty(backupBattleUrl)) && !battleUrlList.contains(backupBattleUrl))) {
            LogUtil2.log("SocketManager", "socketSwitchConnInfo");
            ConnectionInfo connectionInfo = createConnectionInfo();
            connectionManager.switchConnectionInfo(connectionInfo);
        }
    }

    public boolean isConnected() {
        // Reports false after disconnect or destroy, because the manager reference is gone.
        return connectionManager != null ? connectionManager.isConnect() : false;
    }

    public void disconnect() {
        if (connectionManager != null) {
            // After this, connect, send and refreshConnectionInfo all do nothing on this instance;
            // only a new instance from getInstance after destroy can connect again.
            connectionManager.disconnect();
            connectionManager.unRegisterReceiver(socketAdapter);
            connectionManager = null;
            socketAdapter = null;
        }
    }

    public void send(DefaultSendBean mSendBean) {
        if (connectionManager != null) {
            try {
                // The body is parsed back into a NetCmd only to log its command id. If it does not
                // parse, the exception skips the send below and the packet is silently dropped.
                ClientProto.NetCmd cmd = ClientProto.NetCmd.parseFrom(mSendBean.getBody());
                LogBuilder.create("SocketManager")
                        .append("socket write Message CmdId = %s message %s ", cmd.getCmdId(), cmd.toString());
                connectionManager.send(mSendBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 断开socket连接
     */
    public void destroy() {
        // Listeners are cleared before disconnecting so that none of them is notified of this
        // teardown.
        clearAllListeners();
        //断开连接
        disconnect();
        if (networkReceiver != null) {
            MyApplication.a().unregisterReceiver(networkReceiver);
        }
        CpStatusChecker.status = 2;
        LogBuilder.create("SocketStatus").append(" socket destory ");
        battleUrl = null;
        backupBattleUrl = null;
        // Dropping the singleton makes the next getInstance build a new manager with a fresh
        // address, adapter and network receiver.
        instance = null;
    }

    /**
     * 匹配监听
     */
    public void setMatchListener(MatchListener listener) {
        // Each setter replaces the single slot for its kind, so setting a new listener silently
        // drops the previous one.
        matchListener = listener;
    }

    /**
     * 邀请监听
     */
    public void setInviteListener(InviteListener listener) {
        inviteListener = listener;
    }

    /**
     * 对局监听
     */
    public void setBattleListener(BattleListener listener) {
        this.battleListener = listener;
    }

    /**
     * 连接监听
     */
    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    /**
     * 登录监听
     */
    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * 清除连接监听
     */
    public void clearConnectionListener() {
        if (connectionListener != null) {
            connectionListener = null;
        }
    }

    /**
     * 清除匹配监听
     */
    public void clearMatchListener() {
        if (matchListener != null) {
            matchListener = null;
        }
    }

    /**
     * 清除邀请监听
     */
    public void clearInviteListener() {
        if (inviteListener != null) {
            inviteListener = null;
        }
    }

    /**
     * 清除对局监听
     */
    public void clearBattleListener() {
        if (battleListener != null) {
            battleListener = null;
        }
    }

    /**
     * Also clears the login listener, which has no clear method of its own.
     */
    public void clearAllListeners() {
        if (connectionListener != null) {
            connectionListener = null;
        }
        if (loginListener != null) {
            loginListener = null;
        }
        if (matchListener != null) {
            matchListener = null;
        }
        if (inviteListener != null) {
            inviteListener = null;
        }
        if (battleListener != null) {
            battleListener = null;
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action delivered to this receiver is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.a().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                String authToken = UserInfoCache.getInstance().getUserInfo().getAuthToken();
                // A reconnect is attempted only when there is an available active network and the
                // cached user has an auth token; otherwise the change is only logged.
                if (networkInfo != null && networkInfo.isAvailable() && authToken != null) {
                    LogBuilder.create("SocketStatus").append(" net work reconnection and reconnection socket ");
                    // Goes through getInstance rather than the enclosing instance, so it acts on
                    // whichever manager is current.
                    getInstance().connect(); //检测到网络发生变化，网络可用时，连接socket
                } else {
                    LogBuilder.create("SocketStatus").append(" net work disconnection ");
                }
            }
        }
    }
}
