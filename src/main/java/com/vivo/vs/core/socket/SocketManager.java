/*
 * Keeps one shared socket connection to a battle server and turns each incoming protobuf command
 * into calls on whichever listeners are registered. Building the singleton picks a server address
 * from the stored user info and sets up OkSocket with two-byte length-prefixed framing. It then
 * opens a connection manager and registers both a socket action adapter and a connectivity
 * broadcast receiver. On connect the adapter starts heartbeats and sends a login. Each frame read
 * is parsed as a NetCmd and dispatched by command id, and some notices are also stored in
 * SocketCache. onDestory tears all of this down and clears the singleton, so the next getInstance
 * builds a fresh one.
 */
package com.vivo.vs.core.socket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ic.VLog;
import com.vivo.vs.core.R;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.base.ui.IActivity;
import com.vivo.vs.core.bean.DefaultSendBean;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.PulseBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProtoManager;
import com.vivo.vs.core.socket.cache.SocketCache;
import com.vivo.vs.core.socket.cache.module.BattleLeaveNotice;
import com.vivo.vs.core.socket.cache.module.GameInviteNotice;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.UnusualSceneHelper;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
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

import timber.log.Timber;

public class SocketManager {

    public static final String TAG = "SocketManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object. onDestory sets it back to null.
     */
    private static volatile SocketManager instance;

    /**
     * "host:port" strings chosen by getConnectionInfo. socketSwitchConnInfo compares them with the
     * current server list to decide whether to pick again.
     */
    private String battleUrl;
    private String backupUrl;

    /**
     * onSocketConnectionListener
     */
    private onSocketConnectionListener connectionListener;
    /**
     * socket 登录监听回调
     */
    private onSocketLoginListener loginListener;
    /**
     * socket 匹配对战监听回调
     */
    private onMatchGameListener matchGameListener;
    /**
     * gameInviteListener 游戏邀请回调
     */
    private onGameInviteListener gameInviteListener;
    /**
     * gameBattleListener 游戏对战回调
     */
    private onGameBattleListener gameBattleListener;


    /**
     * Registered with the application context in the constructor and unregistered in onDestory, so
     * it keeps listening across activities for the life of this instance.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    //socket配置
    private OkSocketOptions socketOptions;

    //管理类
    private IConnectionManager connectionManager;

    //信息连接回调
    private SocketActionAdapter socketActionAdapter;

    //appPing配置
    private PulseBean pulseBean;

    /**
     * Error code from the most recent ack. Each ack case overwrites it before branching, so it
     * only describes the command being handled right now.
     */
    private int lastError;

    /**
     * Kept so that a second kick notice finds the dialog already showing and does not stack
     * another one.
     */
    private CustomDialog exitDialog;

    /**
     * Starts at 1, is reset to 1 on every successful connect, and goes up by one on each failure.
     * Trace: failures one to three raise it to 2, 3 and 4, and each of those calls checkSocket.
     * The fourth failure raises it to 5, so checkSocket is not called again until a connect
     * succeeds.
     */
    private int connectFailCount = 1;

    /**
     * Private, so the instance exists only through getInstance. The steps must run in this order:
     * address, options, pulse body, connection manager, adapter, then receiver registration.
     */
    private SocketManager() {
        Timber.tag(TAG).i(" socketmanager init ");
        // Also sets battleUrl and backupUrl as a side effect. When no usable server list is
        // stored, it falls back to a default address.
        ConnectionInfo connectionInfo = getConnectionInfo();

        // Sets a custom ReconnectManager and a 64 KiB limit for writes and reads. The connection
        // is held, and callbacks are not delivered on a worker thread. Pulses go every 15 seconds,
        // and five unfed pulses span about 75 seconds without a PONG.
        socketOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new ReconnectManager())
                .setWritePackageBytes(64 * 1024) // 设置写数据的的最大包长度
                .setReadPackageBytes(64 * 1024)  // 设置读数据的的最大包长度
                .setConnectionHolden(true)
                .setCallbackInThread(false)     //socket消息回调是否在子线程中
                .setPulseFeedLoseTimes(5)
                .setPulseFrequency(15 * 1000L) // 设置心跳间隔时间
                //支持粘包拆包的消息发送解析
                .setReaderProtocol(new IReaderProtocol() {
                    @Override
                    public int getHeaderLength() {
                        //返回自定义包头的字节数。
                        return 2;
                    }

                    // byteOrder is ignored because the header is always read as big-endian. Each
                    // byte is masked with 0xFF because Java bytes are signed, and an unmasked 0x80
                    // or higher would turn into a negative int.
                    @Override
                    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                        //包头为两个字节的大端长度值，byteOrder未使用
                        int higherByte = header[0] & 0xFF;
                        int lowerByte = header[1] & 0xFF;
                        // Example: header {0x01, 0x2C} gives 1 shifted left by 8 (256) plus 44, so
                        // the body is 300 bytes. The largest value is 65535, which stays within
                        // the 64 KiB read limit set above.
                        return (higherByte << 8) + lowerByte;
                    }
                })
                .build();

        // Built once and reused for every heartbeat, so the ping body is never rebuilt per pulse.
        pulseBean = new PulseBean();
        pulseBean.setBody(ClientProtoManager.sendPulse());

        // The returned manager keeps the chosen ConnectionInfo and options. socketSwitchConnInfo
        // can later swap the address without building a new manager.
        connectionManager = OkSocket.open(connectionInfo).option(socketOptions);

        // Every callback goes through this single adapter. Internal state is updated first, and
        // then the matching public listener is called if one is set.
        socketActionAdapter = new SocketActionAdapter() {
            @Override
            public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
                Timber.tag(TAG).i(" socket connection successful ");
                //连接成功后开启心跳检测
                connectionManager.getPulseManager().setPulseSendable(pulseBean).pulse();
                //连接成功后发送socket登录请求
                SocketConstant.sendSocketLogin();
                // A successful connect clears the failure streak, so later failures again get up
                // to three checkSocket calls.
                connectFailCount = 1;
                if (connectionListener != null) {
                    connectionListener.onSocketConnectionSuccess(context, info, action);
                }
                // The IM service is only told when the accompany feature is enabled. Its
                // exceptions are caught so that an IM failure cannot break the rest of this
                // callback.
                if (GlobalConfig.getInstance().isShowAccompany()) {
                    try {
                        IMServiceFactory.newInstance("vim_provider_name").onSocketConnection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
                // Status 2 is also set on connect failure, on a successful logout and in
                // onDestory. Status 0 comes only from a successful LOGIN_ACK, and status 1 from a
                // failed one.
                SocketConstant.LOGIN_STATUS = 2;
                Timber.tag("SocketStatus").i(" socket connection disconnection ");
                // Unlike the failure path, a disconnection always calls checkSocket, whatever the
                // failure count.
                SocketConstant.checkSocket();
                if (connectionListener != null) {
                    connectionListener.onSocketDisconnection(context, info, action, e);

                }
                if (GlobalConfig.getInstance().isShowAccompany()) {
                    try {
                        IMServiceFactory.newInstance("vim_provider_name").onSocketDisconnection();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
                SocketConstant.LOGIN_STATUS = 2;
                Timber.tag("SocketStatus").i(" socket connection failed " + connectFailCount);
                // The old count is logged first, then incremented, and the new value is compared
                // with 5. So the first failure logs 1 and then retries with a count of 2.
                connectFailCount++;
                if (connectFailCount < 5) {
                    SocketConstant.checkSocket();
                }
                if (connectionListener != null) {
                    connectionListener.onSocketConnectionFailed(context, info, action, e);
                }
            }

            @Override
            public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
                // getBodyBytes holds only the body after the two-byte header, which is the NetCmd.
                // A parse error or any exception from a listener lands in the catch at the end and
                // is only printed, so one bad frame does not stop later reads.
                super.onSocketReadResponse(context, info, action, data);
                try {
                    ClientProto.NetCmd netCmd = ClientProto.NetCmd.parseFrom(data.getBodyBytes());
                    Timber.tag(TAG).i("socket read response CmdID = %s Message = %s ", netCmd.getCmdId(), netCmd.toString());
                    switch (netCmd.getCmdId()) {
                        case LOGIN_ACK:
                            // An error of 0 sets login status 0. Any other value sets status 1.
                            // The listener gets a localized success or failure string, not the
                            // code.
                            lastError = netCmd.getLoginAck().getError();
                            if (lastError == 0) {
                                SocketConstant.LOGIN_STATUS = 0;
                                Timber.tag(TAG).i(" socket login succeful");
                                if (null != loginListener) {
                                    loginListener.onLoginAck(context.getString(R.string.vs_constant_login_succeful));
                                }
                            } else {
                                SocketConstant.LOGIN_STATUS = 1;
                                Timber.tag(TAG).i(" socket login failed ");
                                if (null != loginListener) {
                                    loginListener.onLoginAck(context.getString(R.string.vs_constant_login_failed));
                                }
                                // This one error code also sets the battle-login handling flag in
                                // UnusualSceneHelper. Other nonzero codes only set the failed
                                // status.
                                if (lastError == 1001) {
                                    //设置错误场景处理标识为登录对战服
                                    UnusualSceneHelper.setShouldHandleBattleLogin(true);
                                }
                            }
                            break;
                        case LOGOUT_ACK:
                            lastError = netCmd.getLogoutAck().getError();
                            // LOGIN_STATUS is updated on a successful logout whether or not a
                            // login listener is registered.
                            if (lastError == 0) {
                                SocketConstant.LOGIN_STATUS = 2;
                            }
                            if (null != loginListener) {
                                if (lastError == 0) {
                                    loginListener.onLogoutAck(context.getString(R.string.vs_logout_succeful));
                                } else {
                                    loginListener.onLogoutAck(context.getString(R.string.vs_logout_failed));
                                    Timber.tag(TAG).i("socket logout failed  ! message--> " + NetErrorCode.getErrorMessage(lastError));
                                }
                            }
                            break;
                        case MATCH_GAME_START_ACK:
                            lastError = netCmd.getMatchGameStartAck().getError();
                            // The error code is passed even when it is nonzero, so the listener
                            // must decide whether matching really started.
                            if (null != matchGameListener) {
                                matchGameListener.onMatchGameStartAck(context.getString(R.string.vs_start_matching), lastError);
                            }
                            break;
                        case MATCH_GAME_END_ACK:
                            lastError = netCmd.getMatchGameEndAck().getError();
                            if (null != matchGameListener) {
                                matchGameListener.onMatchGameEndAck(context.getString(R.string.vs_cancel_matching), lastError);
                            }
                            break;
                        case MATCH_GAME_NOTICE:
                            // Every field comes from the same MatchGameNotice. The user type is
                            // passed as its enum number.
                            int opUserId = netCmd.getMatchGameNotice().getOpUserId();
                            int gameId = netCmd.getMatchGameNotice().getGameId();
                            int roomId = netCmd.getMatchGameNotice().getRoomId();
                            int roomKey = netCmd.getMatchGameNotice().getRoomKey();
                            int invitationId = netCmd.getMatchGameNotice().getInvitationId();
                            ClientProto.UserType userType = netCmd.getMatchGameNotice().getOpUserType();
                            if (null != matchGameListener) {
                                matchGameListener.onMatchGameNotice(opUserId, gameId, roomId, roomKey, userType.getNumber(), invitationId);
                            }
                            // After a match is found, the cached BATTLE_GAME_END_NOTICE entry is
                            // overwritten with an empty string. This clears any result stored by
                            // an earlier game's end notice.
                            SocketCache.getInstance().setSocketCache(ClientProto.CmdID.BATTLE_GAME_END_NOTICE.getNumber(), "");
                            break;
                        case KICK_NOTICE:
                            // A kick wipes the stored login info and the cached user info. When
                            // the accompany feature is on, it also unregisters the IM user.
                            CorePreferencesManager.setUserLoginInfo(new LoginBean());
                            UserInfoCache.getInstance().clearUserInfo();
                            if (GlobalConfig.getInstance().isShowAccompany()) {
                                try {
                                    IMServiceFactory.newInstance("vim_provider_name").unRegisterIMUser();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The listener is copied first because onDestory calls
                            // removeSocketListener and nulls matchGameListener. Without this copy
                            // the kick callback below would never run.
                            onMatchGameListener kickListener = matchGameListener;
                            // Tears down the connection, the receiver and the singleton before the
                            // dialog is shown. This object stays alive only long enough to finish
                            // this case.
                            SocketManager.getInstance().onDestory();
                            showKickDialog();
                            if (null != kickListener) {
                                kickListener.onKinckGameNotice(context.getString(R.string.vs_leave_room));
                            }
                            break;
                        case MATCH_OPPONENT_START_ACK:
                            lastError = netCmd.getMatchOpponentStartAck().getError();
                            // Only failures are acted on, by logging the error message. A success
                            // needs no further step here.
                            if (lastError == 0) {
                            } else {
                                Timber.tag(TAG).i("MATCH_OPPONENT_START_ACK failed  ! message--> " + NetErrorCode.getErrorMessage(lastError));
                            }
                            break;
                        case MATCH_OPPONENT_END_ACK:
                            lastError = netCmd.getMatchOpponentEndAck().getError();
                            if (lastError == 0) {
                            } else {
                                Timber.tag(TAG).i("MATCH_OPPONENT_END_ACK failed  ! message--> " + NetErrorCode.getErrorMessage(lastError));
                            }
                            break;
                        case MATCH_OPPONENT_NOTICE:
                            // opUserId and the other locals share the scope of the whole switch.
                            // Later cases reuse variables declared in earlier cases instead of
                            // declaring new ones.
                            opUserId = netCmd.getMatchOpponentNotice().getOpUserId();
                            if (null != matchGameListener) {
                                matchGameListener.onMatchOpponentNotice(opUserId);
                            }
                            break;
                        case GAME_INVITE_ACK:
                            lastError = netCmd.getGameInviteAck().getError();
                            // invitationId and the source are reported only on success. On failure
                            // the listener gets nothing and the error is just logged.
                            if (lastError == 0) {
                                invitationId = netCmd.getGameInviteAck().getInvitationId();
                                ClientProto.InviteFrom inviteFrom = netCmd.getGameInviteAck().getFrom();
                                if (null != gameInviteListener) {
                                    gameInviteListener.onGameInviteAck(invitationId, inviteFrom.getNumber());
                                }
                            } else {
                                Timber.tag(TAG).i("GAME_INVITE_ACK failed  ! message--> " + NetErrorCode.getErrorMessage(lastError));
                            }
                            break;
                        case GAME_INVITE_CANCEL_ACK:
                            lastError = netCmd.getGameInviteCancelAck().getError();
                            // A failed cancel ack is dropped with no log and no callback.
                            if (lastError == 0) {
                                invitationId = netCmd.getGameInviteCancelAck().getInvitationId();
                                if (null != gameInviteListener) {
                                    gameInviteListener.onGameInviteCancelAck(invitationId);
                                }
                            }
                            break;
                        case GAME_INVITE_DEAL_ACK:
                            // The error is passed together with the deal result, whatever its
                            // value, so the listener must check it.
                            lastError = netCmd.getGameInviteDealAck().getError();
                            invitationId = netCmd.getGameInviteDealAck().getInvitationId();
                            int inviteDeal = netCmd.getGameInviteDealAck().getInviteDeal().getNumber();
                            if (null != gameInviteListener) {
                                gameInviteListener.onGameInviteDelAck(lastError, invitationId, inviteDeal);
                            }
                            break;
                        case GAME_INVITE_NOTICE:
                            invitationId = netCmd.getGameInviteNotice().getInvitationId();
                            int inviter = netCmd.getGameInviteNotice().getInviter();
                            int invitee = netCmd.getGameInviteNotice().getInvitee();
                            gameId = netCmd.getGameInviteNotice().getGameId();
                            ClientProto.InviteFrom inviteFrom = netCmd.getGameInviteNotice().getFrom();
                            ClientProto.InviteNotice inviteNotice = netCmd.getGameInviteNotice().getInviteNotice();
                            // The notice is serialized to JSON and kept in SocketCache, keyed by
                            // its command number, whether or not a listener is set. The listener
                            // then gets the same fields directly.
                            GameInviteNotice gameInviteNotice = new GameInviteNotice(invitationId, inviter,
                                    invitee, gameId, inviteFrom.getNumber(), inviteNotice.getNumber());
                            String notice = BaseApplication.gson.toJson(gameInviteNotice);
                            SocketCache.getInstance().setSocketCache(ClientProto.CmdID.GAME_INVITE_NOTICE.getNumber(), notice);
                            if (null != gameInviteListener) {
                                gameInviteListener.onGameInviteNotice(invitationId, inviter, invitee, gameId, inviteFrom.getNumber(), inviteNotice.getNumber());
                            }
                            break;
                        //进入游戏
                        case BATTLE_ENTER_ACK:
                            // The listener gets the same error code that was just stored in
                            // lastError.
                            lastError = netCmd.getBattleEnterAck().getError();
                            Timber.tag("SocketStatus").i(" enter game  " + lastError);
                            if (null != gameBattleListener) {
                                gameBattleListener.onBattleEnterAck(netCmd.getBattleEnterAck().getError());
                            }
                            break;
                        //用户准备就绪
                        case BATTLE_GAME_READY_NOTICE:
                            int userId = netCmd.getBattleGameReadyNotice().getUserId();
                            String userData = netCmd.getBattleGameReadyNotice().getUserData();
                            if (null != gameBattleListener) {
                                gameBattleListener.onBattleGameReadyNotice(userId, userData);
                            }
                            break;
                        //游戏开始
                        case BATTLE_GAME_START_NOTICE:
                            if (null != gameBattleListener) {
                                gameBattleListener.onBattleGameStartNotice();
                            }
                            break;
                        //对战同步消息
                        case BATTLE_GAME_MESSAGE_NOTICE:
                            userId = netCmd.getBattleGameMessageNotice().getUserId();
                            String message = netCmd.getBattleGameMessageNotice().getMessage();
                            if (null != gameBattleListener) {
                                gameBattleListener.onBattleGameMessageNotice(userId, message);
                            }
                            break;
                        //游戏结束
                        case BATTLE_GAME_OVER_NOTICE:
                            ClientProto.GameResult gameResult = netCmd.getBattleGameOverNotice().getResult();
                            if (null != gameBattleListener) {
                                gameBattleListener.onBattleGameOverNotice(gameResult);
                            }
                            break;
                        //玩家离开游戏
                        case BATTLE_LEAVE_NOTICE:
                            userId = netCmd.getBattleLeaveNotice().getUserId();
                            ClientProto.BattleLeaveReason reason = netCmd.getBattleLeaveNotice().getReason();
                            // As with invite notices, the leave notice is cached as JSON under its
                            // command number before the listener is called. The reason is stored
                            // as its enum number.
                            BattleLeaveNotice battleLeaveNotice = new BattleLeaveNotice(userId, reason.getNumber());
                            String battleNotice = BaseApplication.getGson().toJson(battleLeaveNotice);
                            SocketCache.getInstance().setSocketCache(ClientProto.CmdID.BATTLE_LEAVE_NOTICE.getNumber(), battleNotice);
                            if (null != gameBattleListener) {
                                gameBattleListener.onBattleLeaveNotice(userId, reason.getNumber());
                            }
                            break;
                        //游戏结束
                        case BATTLE_GAME_END_NOTICE:
                            ClientProto.GameResult endGameResult = netCmd.getBattleGameEndNotice().getResult();
                            ClientProto.GameEndReason endGameReason = netCmd.getBattleGameEndNotice().getReason();
                            // The cache stores the result's enum number as a decimal string. This
                            // is the entry that a later MATCH_GAME_NOTICE clears to an empty
                            // string.
                            SocketCache.getInstance().setSocketCache(ClientProto.CmdID.BATTLE_GAME_END_NOTICE.getNumber(), String.valueOf(endGameResult.getNumber()));
                            if (null != gameBattleListener) {
                                gameBattleListener.onBattleGameEndNotice(endGameResult.getNumber(), endGameReason.getNumber());
                            }
                            break;
                        case COMMON_NOTICE:
                            // Handled only when the accompany feature is on, and it only signals
                            // the IM service. Anything the IM service throws is caught here.
                            if (GlobalConfig.getInstance().isShowAccompany()) {
                                try {
                                    int type = netCmd.getCommonNotice().getType();
                                    String jsonData = netCmd.getCommonNotice().getData();
                                    IMServiceFactory.newInstance("vim_provider_name").onSocketIMSignal();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case PONG:
                            // The null check matters because socketDisConnect nulls
                            // connectionManager, and a PONG may still arrive after that.
                            if (connectionManager != null) {
                                //收到心跳检测回传。通过喂食反馈心跳即可减轻心跳丢失次数。
                                connectionManager.getPulseManager().feed();
                            }
                            break;
                        // Command ids with no case here are read and logged above but otherwise
                        // ignored.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
                // Only logs the action after a write. Send results are not tracked.
                super.onSocketWriteResponse(context, info, action, data);
                //发送应答
                Timber.tag(TAG).i(" onSocketWriteResponse " + action);
            }

            @Override
            public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable data) {
                super.onPulseSend(context, info, data);
                //心跳发送应答
                Timber.tag(TAG).i("socket pulse send CmdID = %s Message =  %s ", "PING", "");
            }
        };

        // This registration is undone only in socketDisConnect. It must happen before any connect
        // so that connection events reach the adapter.
        connectionManager.registerReceiver(socketActionAdapter);

        //全局网络变化广播监听器
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Uses the application context, so the receiver outlives individual activities until
        // onDestory unregisters it.
        BaseApplication.getInstance().registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Double-checked locking: the first check skips the lock in the common case. The second check
     * inside the lock stops two threads from both constructing an instance. After onDestory clears
     * the instance, the next call builds a new manager with a fresh server choice.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示被踢下线的Dialog.
     */
    private boolean showKickDialog() {
        // Returns true when a kick dialog is already up or the dialog is handled. It returns false
        // only when ActivityStack has no activity to show one on.
        if (exitDialog != null && exitDialog.isShowing()) {
            return true;
        }
        Activity activity = ActivityStack.takeInstance();
        if (null != activity) {
            // An IActivity whose showForceExitDialog returns true has shown its own prompt, so the
            // default dialog is skipped.
            if (activity instanceof IActivity) {
                IActivity iActivity = (IActivity) activity;
                if (iActivity.showForceExitDialog()) {
                    return true;
                }
            }
            exitDialog = new CustomDialog.Builder(activity)
                    .setTitle(UIUtils.getString(R.string.vs_prompt))
                    .setMessage(UIUtils.getString(R.string.vs_kick_notice))
                    .setExitButton(UIUtils.getString(R.string.vs_constant_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != exitDialog && exitDialog.isShowing()) {
                                exitDialog.dismiss();
                            }
                            ActivityStack.exitApplication();
                        }
                    }).create();
            // Neither an outside touch nor the back key can close it, so the only way out is the
            // button, which dismisses it and exits the application.
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelable(false);
            exitDialog.show();
            return true;
        }

        return false;
    }

    public ConnectionInfo getConnectionInfo() {
        ConnectionInfo connectionInfo = null;
        try {
            // Any exception here, such as a missing user info bean or a malformed entry, is caught
            // below and leads to the default address.
            List<String> battleUrls = CorePreferencesManager.getUserInfoBean().getBattleUrlList();
            if (null != battleUrls && battleUrls.size() > 0) {
                int size = battleUrls.size();
                Random random = new Random();
                // Picks a random entry so that clients spread across the listed servers.
                int randomIndex = random.nextInt(size);
                battleUrl = battleUrls.get(randomIndex);
                VLog.d(TAG, "init battle url " + battleUrl);
                // Each entry must be "host:port". An entry without a colon or with a non-numeric
                // port throws here and ends in the fallback.
                String[] split = battleUrl.split(":");
                ConnectionInfo primaryInfo = new ConnectionInfo(split[0], Integer.parseInt(split[1]));

                // 设置备份连接信息
                if (size > 1) {
                    // The backup is the next entry, wrapping around. Example: with 3 entries and a
                    // random index of 2, the backup index is (2+1)%3 = 0. With a single entry no
                    // backup is set here.
                    int backupIndex = (randomIndex + 1) % size;
                    backupUrl = battleUrls.get(backupIndex);
                    VLog.d(TAG, "init battle backup url " + backupUrl);
                    split = backupUrl.split(":");
                    primaryInfo.setBackupInfo(new ConnectionInfo(split[0], Integer.parseInt(split[1])));
                }
                connectionInfo = primaryInfo;
            }
        } catch (Exception e) {
            VLog.e(TAG, "init battle url failed", e);
        }

        // Reached when the list is null or empty or parsing threw. The same default address serves
        // as both primary and backup.
        if (null == connectionInfo) {
            VLog.d(TAG, "init battle failed and use default config");
            connectionInfo = new ConnectionInfo("0.0.0.0", 9999);
            connectionInfo.setBackupInfo(new ConnectionInfo("0.0.0.0", 9999));
        }
        return connectionInfo;
    }

    /**
     * socket连接.
     */
    public void socketConnect() {
        // Connects only when not already connected, so repeated calls are harmless. It does
        // nothing after socketDisConnect, because the manager is then null.
        if (connectionManager != null && !connectionManager.isConnect()) {
            connectionManager.connect();
        }
    }

    public void socketSwitchConnInfo() {
        if (null == connectionManager) {
            return;
        }

        // Re-reads the list, which may have changed since this instance chose its addresses. A
        // null or empty list leaves the current info untouched.
        List<String> battleUrls = CorePreferencesManager.getUserInfoBean().getBattleUrlList();
        if (null != battleUrls && battleUrls.size() != 0) {
            // 当前地址或备份地址已不在列表中时，重新选择连接信息
            if (TextUtils.isEmpty(battleUrl) || (!TextUtils.isEmpty(battleUrl) && !battleUrls.contains(battleUrl)) ||
                    (!TextUtils.isEmpty(backupUrl) && !battleUrls.contains(backupUrl))) {
                VLog.d(TAG, "socketSwitchConnInfo");
                ConnectionInfo connectionInfo = getConnectionInfo();
                connectionManager.switchConnectionInfo(connectionInfo);
            }
        }
    }

    /**
     * Reports false once socketDisConnect has nulled the manager, even though the instance still
     * exists.
     */
    public boolean isConnected() {
        if (connectionManager != null) {
            return connectionManager.isConnect();
        } else {
            return false;
        }
    }

    /**
     * socket断开连接.
     */
    public void socketDisConnect() {
        if (connectionManager != null) {
            // The adapter is unregistered and both references are nulled. After this,
            // socketConnect, sendMessge and the PONG feed do nothing, and getInstance keeps
            // returning this object until onDestory clears it.
            connectionManager.disconnect();//直接通知，主动断开连接
            connectionManager.unRegisterReceiver(socketActionAdapter);
            connectionManager = null;
            socketActionAdapter = null;
        }
    }

    /**
     * 发送消息队列.
     *
     * @param data 消息
     */
    public void sendMessge(DefaultSendBean data) {
        if (connectionManager != null) {
            try {
                // The body is parsed only so the command can be logged. If it does not parse as a
                // NetCmd, the exception is caught before send and the message is not written.
                ClientProto.NetCmd netCmd = ClientProto.NetCmd.parseFrom(data.getBody());
                Timber.tag(TAG).i("socket write Message CmdId = %s message %s ", netCmd.getCmdId(), netCmd.toString());
                connectionManager.send(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁实例.
     */
    public void onDestory() {
        // Listeners are cleared before disconnecting, so any callback raised during teardown finds
        // them null. Login status is then forced to 2, whatever the adapter did.
        removeSocketListener();
        socketDisConnect();

        // Unregisters the receiver, but the field still holds the object, so a second onDestory on
        // the same instance would unregister it again.
        if (null != networkChangeReceiver) {
            BaseApplication.getInstance().unregisterReceiver(networkChangeReceiver);
        }

        SocketConstant.LOGIN_STATUS = 2;
        Timber.tag("SocketStatus").i(" socket destory ");
        battleUrl = null;
        backupUrl = null;
        // Clearing the singleton together with the URLs means the next getInstance re-reads the
        // server list and opens a new connection manager.
        instance = null;
    }

    /**
     * Each kind of event holds only one listener. Setting one replaces the previous one, and
     * passing null has the same effect as removing it.
     */
    public void setOnSocketLoginListener(onSocketLoginListener listener) {
        this.loginListener = listener;
    }

    public void setOnMatchGameListener(onMatchGameListener matchGameListener) {
        this.matchGameListener = matchGameListener;
    }

    public void setOnGameInviteListener(onGameInviteListener gameInviteListener) {
        this.gameInviteListener = gameInviteListener;
    }

    public void setOnGameBattleListener(onGameBattleListener gameBattleListener) {
        this.gameBattleListener = gameBattleListener;
    }

    public void setOnSocketConnectionListener(SocketManager.onSocketConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * Clears only the connection listener. The login, match, invite and battle listeners stay
     * registered.
     */
    public void removeSocketConnectionListener() {
        if (null != connectionListener) {
            connectionListener = null;
        }
    }

    public void removeGameMatchListener() {
        if (null != matchGameListener) {
            matchGameListener = null;
        }
    }

    public void removeGameInviteListener() {
        if (null != gameInviteListener) {
            gameInviteListener = null;
        }
    }

    public void removeGameBattleListener() {
        if (null != gameBattleListener) {
            gameBattleListener = null;
        }
    }

    /**
     * Clears all five listeners at once. onDestory uses this before disconnecting.
     */
    public void removeSocketListener() {
        if (null != connectionListener) {
            connectionListener = null;
        }
        if (null != loginListener) {
            loginListener = null;
        }
        if (null != matchGameListener) {
            matchGameListener = null;
        }
        if (null != gameInviteListener) {
            gameInviteListener = null;
        }
        if (null != gameBattleListener) {
            gameBattleListener = null;
        }
    }

    /**
     * Called after SocketManager has done its own handling of each event, such as starting the
     * pulse, sending the login and updating the failure count.
     */
    public interface onSocketConnectionListener {

        /**
         * 连接成功接口
         *
         * @param context 上下文
         * @param info    连接信息
         * @param action  行为
         */
        void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action);

        /**
         * 断开连接接口
         *
         * @param context 上下文
         * @param info    连接信息
         * @param action  行为
         * @param e       异常
         */
        void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e);

        /**
         * 失败接口
         *
         * @param context 上下文
         * @param info    连接信息
         * @param action  行为
         * @param e       异常
         */
        void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e);

    }

    /**
     * Receives localized result strings rather than error codes. The logout result arrives only
     * while a listener is set, although the status update happens either way.
     */
    public interface onSocketLoginListener {

        /**
         * 登录
         */
        void onLoginAck(String msg);

        /**
         * 登出
         */
        void onLogoutAck(String msg);

    }

    /**
     * Receives match acks with their raw error codes, as well as match and opponent notices and
     * the kick notification.
     */
    public interface onMatchGameListener {


        /**
         * 开始匹配
         *
         * @param msg   提示信息
         * @param error 错误码
         */
        void onMatchGameStartAck(String msg, int error);

        /**
         * 取消匹配
         *
         * @param msg   提示信息
         * @param error 错误码
         */
        void onMatchGameEndAck(String msg, int error);


        /**
         * 匹配到对手
         *
         * @param opUserId 本次匹配的玩家主键
         * @param gameId   匹配游戏的游戏id
         * @param roomId   房间
         * @param roomKey  房间密码
         * @param type     对手用户类型
         * @param inviteId 邀请ID
         */
        void onMatchGameNotice(int opUserId, int gameId, int roomId, int roomKey, int type, int inviteId);

        /**
         * Called on KICK_NOTICE only after this manager has been destroyed and the kick dialog
         * offered. The argument is the leave-room string.
         */
        void onKinckGameNotice(String msg);

        /**
         * 其他人匹配到对方
         *
         * @param opUserId 对手用户Id
         */
        void onMatchOpponentNotice(int opUserId);
    }

    /**
     * Invite notices reach this listener after they have been cached. Of the acks, start and
     * cancel arrive only on success, while the deal ack also carries its error.
     */
    public interface onGameInviteListener {

        /**
         * 收到游戏邀请
         *
         * @param invitationId 邀请Id
         * @param inviter      邀请人
         * @param invitee      受邀人
         * @param gameId       游戏Id
         * @param from         来源
         * @param inviteNotice 邀请结果通知
         */
        void onGameInviteNotice(int invitationId, int inviter, int invitee, int gameId, int from, int inviteNotice);


        /**
         * Called only when the ack error is 0. from is the InviteFrom enum number.
         */
        void onGameInviteAck(int invitationId, int from);

        /**
         * Called whatever the error value, with inviteDeal given as the enum number of the deal
         * result.
         */
        void onGameInviteDelAck(int error, int invitationId, int inviteDeal);

        /**
         * Called only on a successful cancel ack.
         */
        void onGameInviteCancelAck(int invitationId);
    }

    /**
     * Enum values arrive as their numbers, except in onBattleGameOverNotice, which gets the
     * GameResult enum itself.
     */
    public interface onGameBattleListener {

        void onBattleEnterAck(int error);

        void onBattleGameReadyNotice(int userId, String userData);

        void onBattleGameStartNotice();

        void onBattleGameMessageNotice(int userId, String message);

        void onBattleGameOverNotice(ClientProto.GameResult gameResult);

        /**
         * reason is the BattleLeaveReason number, the same value stored in the cached leave
         * notice.
         */
        void onBattleLeaveNotice(int userId, int reason);

        /**
         * result and reason are the GameResult and GameEndReason numbers. result is also the value
         * cached as a string.
         */
        void onBattleGameEndNotice(int result, int reason);
    }

    /**
     * 网络变化监听器
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, although only CONNECTIVITY_ACTION is registered in the
            // constructor.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                String authToken = UserInfoCache.getInstance().getUserInfo().getAuthToken();
                // Reconnects only when there is an active, available network and the cached user
                // has a non-empty auth token. Without a token nothing happens, so a logged-out
                // user does not open a socket.
                if (null != networkInfo && networkInfo.isAvailable() && !TextUtils.isEmpty(authToken)) {
                    Timber.tag("SocketStatus").i(" net work reconnection and reconnection socket ");
                    // socketConnect does nothing while already connected, so repeated connectivity
                    // broadcasts do not open a second connection.
                    SocketManager.getInstance().socketConnect();
                } else {
                    Timber.tag("SocketStatus").i(" net work disconnection ");
                }
            }
        }
    }

}
