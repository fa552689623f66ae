/*
 * Runs a one-to-one chat screen. It loads stored history from VimManager in pages of 20, turns
 * messages into list models with time-separator rows for a ChatPageAdapter, and adds incoming and
 * outgoing messages as they happen. Incoming messages reach receiveMessageListener and are passed
 * to uiHandler, which runs the list changes on its own looper. Game invitations use the socket in
 * normal mode and a local random id in AI mode. Each invitation's state is the extra string on its
 * game model, persisted through Msg, and invitationStatusMap holds match progress and results.
 * loadPageData must come first; destroy stops queued handler work and makes late callbacks skip UI
 * updates.
 */
package com.vivo.vs.accom.module.chat;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.vimlib.VimManager;
import com.vivo.vimlib.data.RecordCountData;
import com.vivo.vimlib.db.DatabaseOperator;
import com.vivo.vimlib.message.RecallMessage;
import com.vivo.vimlib.message.TextMessage;
import com.vivo.vimlib.message.VoiceMessage;
import com.vivo.vimlib.model.FileMessage;
import com.vivo.vimlib.model.Message;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vs.accom.R;
import com.vivo.vs.accom.bean.BatchUserOnLineBean;
import com.vivo.vs.accom.bean.Msg;
import com.vivo.vs.accom.module.chat.bean.ChatOftenGame;
import com.vivo.vs.accom.module.chat.data.ChatBaseModel;
import com.vivo.vs.accom.module.chat.data.ChatFileModel;
import com.vivo.vs.accom.module.chat.data.ChatGameModel;
import com.vivo.vs.accom.module.chat.data.ChatMessageModel;
import com.vivo.vs.accom.module.chat.data.ChatModelFactory;
import com.vivo.vs.accom.module.chat.data.ChatOftenPlayModel;
import com.vivo.vs.accom.module.chat.data.ChatTimeModel;
import com.vivo.vs.accom.module.chat.event.PageScrollWrap;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameInvalidMessage;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameMessage;
import com.vivo.vs.accom.net.AccomRequestUrls;
import com.vivo.vs.accom.utils.AccomCommonUtils;
import com.vivo.vs.accom.utils.AccomPreferencesManager;
import com.vivo.vs.accom.utils.DateUtils;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.NullBean;
import com.vivo.vs.core.bean.OftenGameBean;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.core.bean.ServerTimeBean;
import com.vivo.vs.core.bean.UserIdBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestChuserList;
import com.vivo.vs.core.bean.requestbean.RequestInfo;
import com.vivo.vs.core.bean.requestbean.RequestOftenGame;
import com.vivo.vs.core.bean.requestbean.RequestOperationFriends;
import com.vivo.vs.core.download.DownloadService;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.net.utils.CommonErrorHandler;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProtoManager;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.Setting;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.core.widget.customdialog.CommonProgressDialog;
import com.vivo.vs.core.widget.recycler.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ChatPresenter extends BasePresenter<IChatView> {

    /**
     * The `what` codes that uiHandler handles. COUNT_DOWN is a repeating one-second redraw.
     * SET_VIVO_NEW_MSG carries an incoming Message in obj. AI_GAME_INVITATION sends a delayed
     * socket invite in AI mode. AI_UPDATE_ONLINE_TIME rechecks the AI contact's online time.
     */
    public static final int WHAT_COUNT_DOWN = 3;
    public static final int WHAT_SET_VIVO_NEW_MSG = 5;
    public static final int WHAT_AI_GAME_INVITATION = 6;
    public static final int WHAT_AI_UPDATE_ONLINE_TIME = 7;
    /**
     * Set from the match notice in initSocket and passed to getUserInfo when a match starts.
     */
    private int opponentUserId;
    private String otherHeadUrl;
    private String meHeadUrl;
    private int matchGameId;
    /**
     * Raw values from the match notice, passed unchanged to the game view; matchExtraA is also the
     * id argument of the battle-leave message in sendGameDeal.
     */
    private int matchExtraA;
    private int matchExtraB;
    private int matchExtraC;
    /**
     * Kept as a String because VimManager calls take one; socket and preference calls parse it
     * back, so it must hold the decimal text of the int given to loadPageData.
     */
    private String targetUserId;
    private ChatPageAdapter adapter;
    /**
     * Id of the last invitation this side sent: the server id from the invite ack, or a random id
     * in AI mode. sendCancelGameInvite resets it to 0.
     */
    private int gameInviteId;
    /**
     * Set by sendGameInvite and read later by sendGameMessageContent and the delayed AI invite, so
     * both need a prior sendGameInvite.
     */
    private GameListBean.GameInfo pendingGameInfo;
    /**
     * Used both as the redraw period and as the delay before the AI-mode socket invite, in
     * milliseconds.
     */
    private final int timeoutMs = 1000;
    /**
     * Paging cursor: -1 means no history page has arrived yet, and any positive value is the local
     * time of the oldest loaded message, used to fetch the next older page.
     */
    private long oldestLocalTime = -1; // 当前最老消息的本地时间
    /**
     * Set by the first match notice so repeated notices are ignored; cleared by either settlement
     * method and by a failed opponent lookup.
     */
    private boolean isMatchPending = false; //是否正在匹配
    /**
     * Invitation id to status: 100 while a match for that invitation is under way, then 1, 2 or 3
     * once setGameSettlement records the result.
     */
    private HashMap<Integer, Integer> invitationStatusMap = new HashMap<>();
    private CommonProgressDialog progressDialog;
    /**
     * Kept across history pages. Once a received waiting invitation or a received "invalid" notice
     * has been seen, every older waiting invitation on this or later pages is marked invalid.
     */
    private boolean invalidInvitationSeen = false; // 拉取历史记录时，之前是否看到失效邀请
    /**
     * Set only by setIsAi. It changes how invites are sent and adds online-time bookkeeping.
     */
    private boolean aiMode = false; // 是否为ai模式
    /**
     * Set by destroy. Async callbacks check it before touching the adapter, the dialog or toasts.
     */
    private boolean isDestroyed = false;
    /**
     * One entry per message type, with send and receive counts, filled by countMessage.
     */
    private List<RecordCountData> recordCountList = new ArrayList<>();

    /**
     * Returns the same list instance that countMessage keeps updating, not a snapshot.
     */
    public List<RecordCountData> getRecordCountList() {
        return recordCountList;
    }

    /**
     * 收到消息监听
     */
    private VimManager.IReceiveMessageListener receiveMessageListener = new VimManager.IReceiveMessageListener() {
        // Only the UI work is posted to uiHandler. Updating the game extra, clearing unread and
        // counting run right in the callback, for any sender, including messages not from
        // targetUserId.
        @Override
        public void onReceive(Message message) {
            android.os.Message uiMsg = android.os.Message.obtain();
            uiMsg.obj = message;
            uiMsg.what = WHAT_SET_VIVO_NEW_MSG;
            uiHandler.sendMessage(uiMsg);
            Msg.updateGameMessageExtra(message);
            clearUnreadState();
            countMessage(message);
        }

        // The int argument is ignored; only the stored file path of a matching file model is
        // refreshed.
        @Override
        public void onUpdate(int i, Message messageInfo) {
            // 更新文件消息的本地路径
            if (messageInfo != null) {
                updateFilePath(messageInfo);
            }
        }
    };

    public ChatPresenter(Context context, IChatView iView) {
        super(context, iView);
    }

    /**
     * Passing -1 asks for the newest page; it also keeps an empty result from showing the "no more
     * history" toast on first load.
     */
    public void initHistoryMessage() {
        fetchHistoryMessages(-1L);
    }

    private void fetchHistoryMessages(long offsetTime) {
        // Asks for up to 20 messages older than offsetTime. The rows arrive newest first, as the
        // reversal and cursor logic below rely on.
        VimManager.getHistoryMessages(targetUserId, offsetTime, 20, new DatabaseOperator.IResultCallBack() {
            @Override
            public void onResult(Object result) {
                List<Message> list = (List<Message>) result;
                // An empty first load shows nothing; an empty older page tells the user the
                // history has run out.
                if (list.size() == 0) { // 判断是否已经加载完所有消息
                    if (offsetTime != -1) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.vs_accom_no_history_message, Toast.LENGTH_SHORT).show();
                    }

                    return;
                }

                // 判断本组拉取的历史记录中，是否包含有效的邀请
                for (Message message : list) {
                    // Only received messages (direction 1) affect the invitation scan; this side's
                    // own invitations are left untouched.
                    if (message.getMessageDirection() != 1) {
                        // 暂不处理发送者
                        continue;
                    }

                    if (ChatModelFactory.isGameInvalidMessage(message)
                            && TextUtils.equals(((VivoGameInvalidMessage) message.getMsgBody()).getInvalidState(), "invalid")) {
                        invalidInvitationSeen = true;
                    }

                    // Scanning newest to oldest, the first waiting or unmarked invitation stays
                    // live and sets the flag, and every older one is marked invalid in storage and
                    // in memory. Example: a page [B waiting, A waiting] leaves B live and marks A
                    // "invalid".
                    if (ChatModelFactory.isGameMessage(message)
                            && (TextUtils.equals(message.getExtra(), "waiting") || TextUtils.isEmpty(message.getExtra()))) {
                        if (invalidInvitationSeen) {
                            Msg.setMessageExtra(message.getID(), "invalid");
                            message.setExtra("invalid");
                        }
                        invalidInvitationSeen = true;

                        continue;
                    }

                }

                // Reversed to oldest first, so rows render in time order and list.get(0) becomes
                // the oldest message for the cursor.
                Collections.reverse(list);

                // A positive cursor means this is an older page added above existing rows;
                // otherwise it is the first page, so the view is told it is newest and unread
                // state is cleared.
                if (oldestLocalTime > 0) {
                    addHistoryMessages(list, false);
                } else { // 获取最新的聊天消息
                    addHistoryMessages(list, true);
                    clearUnreadState(); // 聊天界面清除未读状态
                }
                // The new cursor comes from the reversed list's first item, the oldest local time
                // on this page.
                if (list.size() > 0) {
                    oldestLocalTime = list.get(0).getLocalTime(); // 最老的一条消息的本地时间
                }
            }
        });
    }

    public void loadHistoryMessage() {
        // Does nothing until the first page has set the cursor.
        if (oldestLocalTime > 0) {
            fetchHistoryMessages(oldestLocalTime);
        }

        // The refresh indicator is stopped here whether or not a fetch was started, without
        // waiting for its result.
        if (null != iView) {
            iView.setRefreshComplete();
        }
    }

    // 定时刷新页面
    public void sendRefreshTask() {
        // Removing any pending tick first keeps one chain alive however often this is called; the
        // handler re-arms it each second until destroy clears the queue.
        uiHandler.removeMessages(WHAT_COUNT_DOWN);
        android.os.Message msg = uiHandler.obtainMessage(WHAT_COUNT_DOWN);
        uiHandler.sendMessageDelayed(msg, timeoutMs);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the presenter.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_COUNT_DOWN:
                    // Needs adapter, so loadPageData must have run before the first tick.
                    adapter.notifyDataSetChanged();
                    sendRefreshTask();
                    break;
                case WHAT_SET_VIVO_NEW_MSG:
                    // 收到vivo对方的新消息回调
                    Message newMessage = (Message) msg.obj;
                    // Messages from anyone other than the current chat partner are dropped here,
                    // though the listener has already counted them.
                    if (newMessage.getFromUserID().equals(targetUserId)) {
                        // Recall, invalid-invitation and friend-update messages change existing
                        // state and are not shown as rows; every other type is appended.
                        if (ChatModelFactory.isRecallMessage(newMessage)) {
                            markRecalled(newMessage);
                        } else if (ChatModelFactory.isGameInvalidMessage(newMessage)) {
                            setVivoRecvInvitationInvalid(newMessage);
                        } else if (ChatModelFactory.isUpdateFriendMessage(newMessage)) {
                            // A friend-update notice from the partner triggers a fresh profile
                            // fetch so the view's friend state follows it.
                            queryUserInfo(Integer.parseInt(targetUserId));
                        } else {
                            appendMessage(newMessage);
                        }

                        // A new received invitation makes older waiting type-4 invitations
                        // invalid. The cancel call inside that step sends nothing, because
                        // sendCancelGameInvite acts only on type 3.
                        if (ChatModelFactory.isGameMessage(newMessage)) {
                            setVivoCancelGameInvite(newMessage, 4);
                            VivoGameMessage gameMessage = (VivoGameMessage) newMessage.getMsgBody();
                            // If the invitation already has a status, it is re-applied to its
                            // model; a stored 100 matches none of 1, 2 or 3, so the extra stays as
                            // it is.
                            if (invitationStatusMap.containsKey(gameMessage.getInvitationId())) {
                                setGameSettlement(invitationStatusMap.get(gameMessage.getInvitationId()),
                                        gameMessage.getInvitationId());
                            }
                        }
                    }
                    break;
                // Sends the real socket invite for the game saved in pendingGameInfo, one
                // timeoutMs after the local AI-mode chat message.
                case WHAT_AI_GAME_INVITATION:
                    SocketConstant.sendMessage(ClientProtoManager.gameInvite(pendingGameInfo.getGameId(),
                            Integer.parseInt(targetUserId), ClientProto.InviteFrom.DIALOG));
                    break;
                case WHAT_AI_UPDATE_ONLINE_TIME:
                    // Stores the current server time and compares it with the time the call
                    // returns. Example: server 50000 and returned 38000 gives 12000, which is over
                    // 10000, so updateOnLine(null) runs.
                    long lastTime = AccomPreferencesManager.setInitAIOnLineTime(Integer.parseInt(targetUserId), Setting.getServerTime());
                    if (Setting.getServerTime() - lastTime > 10000L) {
                        iView.updateOnLine(null);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public void destroy() {
        // A null token removes every pending message, so the redraw chain and both AI delays stop;
        // the chat receive listener is not unregistered here.
        uiHandler.removeCallbacksAndMessages(null);
        isDestroyed = true;
        dismissProgressDialog();
    }

    /**
     * Only a dialog that is currently showing is dismissed; a missing or hidden one is ignored.
     */
    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.onDismiss();
        }
    }

    /**
     * Counterpart of the registration below; the screen must call both so one listener instance is
     * never left registered.
     */
    public void unRegisterChatListener() {
        VimManager.unRegisterChatMessageReceiver(receiveMessageListener);
    }

    public void initVivoChatListener() {
        VimManager.registerChatMessageReceiver(receiveMessageListener);
    }

    /**
     * 发送游戏邀请
     */
    public void sendGameInvite(GameListBean.GameInfo gameInfo) {
        // Returns silently when the socket check fails. In normal mode only the socket invite goes
        // out; the chat message follows from onGameInviteAck with the server's id.
        if (!SocketConstant.checkSocket()) return;
        pendingGameInfo = gameInfo;
        if (aiMode) {
            // AI mode has no server id, so a random id in [0, 1000000) is used for the chat
            // message right away, and the socket invite is sent one second later only if the
            // online time was accepted.
            gameInviteId = new Random().nextInt(1000000);
            sendGameMessageContent(gameInviteId);
            // 更新在线时间
            if (scheduleAiOnlineUpdate()) {
                uiHandler.sendEmptyMessageDelayed(WHAT_AI_GAME_INVITATION, timeoutMs);
            }
            return;
        }

        SocketConstant.sendMessage(ClientProtoManager.gameInvite(gameInfo.getGameId(),
                Integer.parseInt(targetUserId), ClientProto.InviteFrom.DIALOG));
    }

    private boolean scheduleAiOnlineUpdate() {
        // When the preference call accepts the new time, an online recheck is queued for 11000 ms,
        // just past the 10000 ms threshold the handler tests. Integer.valueOf throws on a
        // non-numeric targetUserId just as parseInt does.
        if (AccomPreferencesManager.setAIOnlineTime(Integer.valueOf(targetUserId), Setting.getServerTime())) {
            uiHandler.sendEmptyMessageDelayed(WHAT_AI_UPDATE_ONLINE_TIME, 11000);
            return true;
        }

        return false;
    }

    /**
     * 取消游戏邀请
     */
    public void sendCancelGameInvite(int msgType, int invitationId) {
        // Only message type 3 sends a cancel. An explicit id wins, and 0 falls back to the last
        // sent invite. Example: (3, 0) with gameInviteId 42 cancels 42, then resets it to 0.
        if (msgType == 3) {
            if (invitationId != 0) {
                SocketConstant.sendMessage(ClientProtoManager.gameInviteCancel(invitationId));
            } else if (gameInviteId != 0) {
                SocketConstant.sendMessage(ClientProtoManager.gameInviteCancel(gameInviteId));
            }

            gameInviteId = 0;
        }
    }


    /**
     * 邀请回复
     */
    public void sendGameDeal(int targetUserId, int invitationId, ClientProto.InviteDeal status) {
        // Sends the battle-leave message with reason NEXT_BATTLE before the invitation reply, so
        // the current battle is left before the reply goes out. The method's targetUserId
        // parameter hides the field of the same name.
        SocketConstant.sendMessage(ClientProtoManager.sendBattleLeave(matchExtraA, ClientProto.BattleLeaveReason.NEXT_BATTLE));
        SocketConstant.sendMessage(ClientProtoManager.gameInviteDeal(targetUserId, 0, invitationId, status));
    }

    /**
     * The factory builds the model with both head URLs; a null result is ignored by
     * appendChatModel.
     */
    private void appendMessage(Message message) {
        ChatMessageModel chatModel = ChatModelFactory.convertToChatModel(message, otherHeadUrl, meHeadUrl);
        appendChatModel(chatModel);
    }

    /**
     * A time row (view type 101) goes first when the list has no message yet or the new time is
     * not close enough to the last one. Then the scroll event (true, -1) is posted, the same flag
     * the newest history page uses.
     */
    private void appendChatModel(ChatMessageModel chatModel) {
        if (null == chatModel) return;
        List<ChatBaseModel> list = new ArrayList<>();
        ChatMessageModel lastMessage = adapter.getLastMessage();
        if (null == lastMessage || !DateUtils.isCloseEnough(chatModel.getMessageTime(), lastMessage.getMessageTime())) {
            ChatTimeModel timeModel = new ChatTimeModel(chatModel.getMessageTime());
            timeModel.setItemViewType(101);
            list.add(timeModel);
        }
        list.add(chatModel);

        adapter.addData(list);

        EventBus.getDefault().post(PageScrollWrap.obtain(true, -1));
    }

    /**
     * lastMsgTime starts at 0, so the first model is compared with time 0 rather than with a
     * message. Each later model is compared with the one before it, and a time row is added where
     * they are not close enough.
     */
    private void addHistoryMessages(List<Message> list, boolean isNewest) {
        List<ChatMessageModel> historys = ChatModelFactory.convertToChatModelList(list, otherHeadUrl, meHeadUrl);
        List<ChatBaseModel> renderList = new ArrayList<>();
        long lastMsgTime = 0;
        for (ChatMessageModel model : historys) {
            if (!DateUtils.isCloseEnough(model.getMessageTime(), lastMsgTime)) {
                ChatTimeModel timeModel = new ChatTimeModel(model.getMessageTime());
                timeModel.setItemViewType(101);
                renderList.add(timeModel);
            }
            renderList.add(model);
            lastMsgTime = model.getMessageTime();
        }

        // Inserted at index 0, so an older page lands above what is already shown.
        adapter.addData(renderList, 0);    // 数据添加到头部

        // 消息加入列表后，滚动到指定位置
        EventBus.getDefault().post(PageScrollWrap.obtain(isNewest, renderList.size()));
    }

    /**
     * 设置邀请失效
     */

    public void setSendInvitationInvalid(int messageType, int invalidType, String invalidState) {
        // Marks every waiting or unmarked game model of the given type, in storage and in memory.
        // Only one invalid notice goes out, carrying the id of the last match in list order, and
        // none if nothing matched.
        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        boolean isNeedSend = false;
        String messageId = "";
        for (ChatBaseModel model : dataList) {
            if (model instanceof ChatGameModel) {
                ChatGameModel gameModel = (ChatGameModel) model;
                if (gameModel.getMsgType() == messageType
                        && (TextUtils.equals(gameModel.getExtra(), "waiting") || TextUtils.isEmpty(gameModel.getExtra()))) {
                    Msg.setChatMessageExtra(gameModel, invalidState);
                    messageId = gameModel.getMessageId();
                    gameModel.setExtra(invalidState);
                    isNeedSend = true;
                }
            }
        }

        if (isNeedSend) {
            sendGameInvalidMessage(invalidType, invalidState, messageId);
        }
    }

    /**
     * Marks the same models as the other overload, every waiting one of that type whatever its
     * invitation id, but the single notice carries inviteId instead of a message id.
     */
    public void setSendInvitationInvalid(int inviteId, int messageType,
                                         int invalidType, String invalidState) {
        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        boolean isNeedSend = false;
        for (ChatBaseModel model : dataList) {
            if (model instanceof ChatGameModel) {
                ChatGameModel gameModel = (ChatGameModel) model;
                if (gameModel.getMsgType() == messageType
                        && (TextUtils.equals(gameModel.getExtra(), "waiting") || TextUtils.isEmpty(gameModel.getExtra()))) {
                    Msg.setChatMessageExtra(gameModel, invalidState);
                    gameModel.setExtra(invalidState);
                    isNeedSend = true;
                }
            }
        }

        if (isNeedSend) {
            sendGameInvalidMessage(inviteId, invalidType, invalidState);
        }
    }

    /**
     * Clears isMatchPending so a later match notice is accepted again. Every waiting or unmarked
     * game model of any type is marked invalid locally; nothing is sent to the partner.
     */
    private void onQueryUserInfoFail() {
        ToastUtil.showToast(context.getResources().getString(R.string.vs_query_userinfo_fail));
        isMatchPending = false;
        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        for (ChatBaseModel model : dataList) {
            if (model instanceof ChatGameModel) {
                ChatGameModel gameModel = (ChatGameModel) model;
                if (!TextUtils.equals(gameModel.getExtra(), "waiting")
                        && !TextUtils.isEmpty(gameModel.getExtra())) {
                    continue;
                }

                Msg.setChatMessageExtra(gameModel, "invalid");
                gameModel.setExtra("invalid");
            }
        }
    }

    /**
     * The notice's invalidType is matched against each model's message type. An invitation id of
     * -1 applies the notice's state to every waiting model of that type; any other id applies it
     * only to the model with that invitation id.
     */
    public void setVivoRecvInvitationInvalid(Message recvMessage) {
        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        VivoGameInvalidMessage invalidMessage = (VivoGameInvalidMessage) recvMessage.getMsgBody();
        for (ChatBaseModel model : dataList) {
            if (model instanceof ChatGameModel) {
                ChatGameModel gameModel = (ChatGameModel) model;
                if (gameModel.getMsgType() == invalidMessage.getInvalidType()
                        && (TextUtils.equals(gameModel.getExtra(), "waiting") || TextUtils.isEmpty(gameModel.getExtra()))) {
                    if (invalidMessage.getInvitationId() != -1) {
                        if (gameModel.getGameMessage().getInvitationId() == invalidMessage.getInvitationId()) {
                            Msg.setChatMessageExtra(gameModel, invalidMessage.getInvalidState());
                            gameModel.setExtra(invalidMessage.getInvalidState());
                        }
                    } else {
                        Msg.setChatMessageExtra(gameModel, invalidMessage.getInvalidState());
                        gameModel.setExtra(invalidMessage.getInvalidState());
                    }

                }
            }
        }
    }

    /**
     * 将同类型的其他等待中的游戏邀请设为无效
     */
    public void setVivoCancelGameInvite(Message message, int messageType) {
        // Skips other message types and the model whose message id equals the given message, so
        // the new invitation stays live. Every other waiting or unmarked one becomes "invalid",
        // and a cancel is requested for it.
        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        for (ChatBaseModel model : dataList) {
            if (model instanceof ChatGameModel) {
                ChatGameModel gameModel = (ChatGameModel) model;
                if (gameModel.getMsgType() != messageType) continue;
                if (!TextUtils.equals(message.getID(), gameModel.getMessageId())
                        && (TextUtils.equals(gameModel.getExtra(), "waiting")
                        || TextUtils.isEmpty(gameModel.getExtra()))) {
                    Msg.setChatMessageExtra(gameModel, "invalid");
                    gameModel.setExtra("invalid");
                    if (gameModel.getGameMessage() != null) {
                        sendCancelGameInvite(gameModel.getMsgType(), gameModel.getGameMessage().getInvitationId());
                    }
                }
            }
        }
    }

    /**
     * Clears unread for the whole conversation with targetUserId, with no callback.
     */
    private void clearUnreadState() {
        VimManager.clearMessagesUnreadState(targetUserId, null);
    }

    /**
     * 查询好友信息
     */
    public void queryUserInfo(final int userId) {
        // Builds the request from the cached user's token and id, so a user must be signed in. A
        // failed request is ignored, and a finishing view gets no update.
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestInfo.setQueryUserId(userId);
        requestInfo.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        NetWork.url(AccomRequestUrls.QUER_USERINFO)
                .requestData(requestInfo)
                .requestService("api.queryuserinfo")
                .reponseClass(PersonalDataBean.class)
                .callBack(new NetWork.ICallBack<PersonalDataBean>() {
                    @Override
                    public void onRequestFinish(@NonNull PersonalDataBean response) {
                        handleUserInfo(response);
                    }

                    private void handleUserInfo(@NonNull PersonalDataBean personalDataBean) {
                        if (null == iView || iView.isFinishing()) {
                            return;
                        }
                        iView.setFriendState(personalDataBean);
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                    }

                }).execute();
    }

    /**
     * 加好友
     *
     * @param status       0：请求添加好友，1：同意添加好友
     */
    public void operationFriendsInfo(final int targetUserId, final int status) {
        // Status 0 shows the request-sent toast and 1 sends a chat text. Any status then refreshes
        // the profile and notifies the partner, whose handler turns that into its own profile
        // fetch. On failure the common handler reports the error, and code 10009 also hides the
        // add-friend view.
        RequestOperationFriends requestInfo = new RequestOperationFriends();
        requestInfo.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestInfo.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestInfo.setTargetUserId(targetUserId);
        requestInfo.setStatus(status);

        NetWork.url(AccomRequestUrls.APPLY_FRIDENDS)
                .requestData(requestInfo)
                .requestService("api.applyfriends")
                .reponseClass(ReturnCommonBean.class)
                .callBack(new NetWork.ICallBack<ReturnCommonBean>() {
                    @Override
                    public void onRequestFinish(@NonNull ReturnCommonBean response) {
                        handleFriendResult(response);
                    }

                    private void handleFriendResult(@NonNull ReturnCommonBean returnCommonBean) {
                        if (null == iView || iView.isFinishing()) {
                            return;
                        }

                        if (status == 0) {
                            Toast.makeText(BaseApplication.getInstance(), R.string.vs_add_friend2, Toast.LENGTH_SHORT).show();
                        } else if (status == 1) {
                            sendTextMessage(context.getResources().getString(R.string.vs_add_new_friends_msg));
                        }
                        queryUserInfo(targetUserId);
                        sendUpdateFriendsMessage();
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        CommonErrorHandler.handleAddFriendErrorMessage(errorCode, errorMsg);
                        if (null == iView || iView.isFinishing()) {
                            return;
                        }
                        if (errorCode == 10009) {
                            iView.goneAddFriendView();
                        }
                    }
                }).execute();
    }

    /**
     * This must run before any method that uses adapter or targetUserId. Only state 5 loads
     * often-played games first. In that case history loads after that request finishes, and a
     * failure also shows a toast.
     */
    public void loadPageData(ChatPageAdapter chatPageAdapter, int state, final int targetUserId,
                             String otherHeadUrl, String meHeadUrl) {
        // Everything set here is read by the history, send and handler paths, so none of them can
        // run before this call.
        this.targetUserId = String.valueOf(targetUserId);
        this.otherHeadUrl = otherHeadUrl;
        this.meHeadUrl = meHeadUrl;
        this.adapter = chatPageAdapter;

        if (state == 5) {
            loadOftenGame(Integer.parseInt(this.targetUserId));
        } else {
            initHistoryMessage();
        }
    }

    /**
     * 查询常玩游戏
     */
    public void loadOftenGame(final int targetUserId) {
        // Requests type 2 for the partner. A card appears only with at least 4 games and shows
        // exactly the first 4, as view type 102. History still loads on failure, but not when the
        // view is already finishing.
        RequestOftenGame requestOftenGame = new RequestOftenGame();
        requestOftenGame.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestOftenGame.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestOftenGame.setTargetUserId(targetUserId);
        requestOftenGame.setType(2);
        NetWork.url(AccomRequestUrls.GET_OFTEN)
                .requestData(requestOftenGame)
                .requestService("api.queryoftengamelist")
                .reponseClass(OftenGameBean.class)
                .callBack(new NetWork.ICallBack<OftenGameBean>() {
                    @Override
                    public void onRequestFinish(@NonNull OftenGameBean response) {
                        handleOftenGame(response);
                    }

                    private void handleOftenGame(@NonNull OftenGameBean oftenGameBean) {
                        if (null == iView || iView.isFinishing()) {
                            return;
                        }
                        if (oftenGameBean.getPlayGamesList().size() >= 4) {
                            ChatOftenGame chatOftenGame = new ChatOftenGame();
                            chatOftenGame.setMeHead(UserInfoCache.getInstance().getUserInfo().getPhotoUrl());
                            chatOftenGame.setOtherHead(otherHeadUrl);
                            chatOftenGame.setPlayGamesList(oftenGameBean.getPlayGamesList().subList(0, 4));
                            ChatOftenPlayModel oftenPlayModel = new ChatOftenPlayModel(chatOftenGame);
                            oftenPlayModel.setItemViewType(102);
                            adapter.addData(oftenPlayModel);
                        }
                        initHistoryMessage();
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortToast(errorMsg);
                        }
                        initHistoryMessage();
                    }
                }).execute();
    }

    /** 游戏结束
     * @param victoryAndFailure 1胜利， 2失败, 3平局
     */
    public void setGameSettlement(int victoryAndFailure) {
        // In AI mode the game-over time is stored and the online state refreshed first. Only the
        // first game model whose invitation is at 100 gets the result extra: 1 "victory_anim", 2
        // "victory_failure", 3 "draw_anim", any other value none.
        if (aiMode && null != iView) {
            AccomPreferencesManager.setGameOverAIOnlineTime(Integer.parseInt(targetUserId), Setting.getServerTime());
            iView.updateOnLine(null);
        }
        isMatchPending = false;

        List<ChatBaseModel> dataList = adapter.getDataList();
        if (!ListUtils.isNullOrEmpty(dataList)) {
            for (ChatBaseModel model : dataList) {
                if (model instanceof ChatGameModel) {
                    ChatGameModel chatGameModel = (ChatGameModel) model;
                    if (invitationStatusMap.containsKey(chatGameModel.getGameMessage().getInvitationId()) &&
                            100 == invitationStatusMap.get(chatGameModel.getGameMessage().getInvitationId())) {
                        if (victoryAndFailure == 1) {
                            Msg.setChatMessageExtra(chatGameModel, "victory_anim");
                            chatGameModel.setExtra("victory_anim");
                        } else if (victoryAndFailure == 2) {
                            Msg.setChatMessageExtra(chatGameModel, "victory_failure");
                            chatGameModel.setExtra("victory_failure");
                        } else if (victoryAndFailure == 3) {
                            Msg.setChatMessageExtra(chatGameModel, "draw_anim");
                            chatGameModel.setExtra("draw_anim");
                        }
                        break;
                    }
                }
            }
        }

        // 修改invitationStatusMap的结束状态
        if (null != invitationStatusMap && invitationStatusMap.size() > 0) {
            // Every entry still at 100 takes the result. Example: {7:100, 9:2} with result 1 gives
            // model 7 "victory_anim" and the map {7:1, 9:2}.
            for (Integer key : invitationStatusMap.keySet()) {
                if (invitationStatusMap.get(key) == 100) {
                    invitationStatusMap.put(key, victoryAndFailure);
                }
            }
        }
    }

    /** 游戏结束
     * @param victoryAndFailure 1胜利， 2失败, 3平局
     */
    public void setGameSettlement(int victoryAndFailure, int invitationId) {
        // Targets one invitation, which must already be in the map. Its model gets the same result
        // extras as the other overload and the result is stored, but the AI online time is not
        // touched.
        isMatchPending = false;

        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        for (ChatBaseModel model : dataList) {
            if (model instanceof ChatGameModel) {
                ChatGameModel chatGameModel = (ChatGameModel) model;
                if (invitationStatusMap.containsKey(chatGameModel.getGameMessage().getInvitationId())
                        && chatGameModel.getGameMessage().getInvitationId() == invitationId) {
                    if (victoryAndFailure == 1) {
                        Msg.setChatMessageExtra(chatGameModel, "victory_anim");
                        chatGameModel.setExtra("victory_anim");
                    } else if (victoryAndFailure == 2) {
                        Msg.setChatMessageExtra(chatGameModel, "victory_failure");
                        chatGameModel.setExtra("victory_failure");
                    } else if (victoryAndFailure == 3) {
                        Msg.setChatMessageExtra(chatGameModel, "draw_anim");
                        chatGameModel.setExtra("draw_anim");
                    }
                    invitationStatusMap.put(chatGameModel.getGameMessage().getInvitationId(), victoryAndFailure);
                    break;
                }
            }
        }
    }

    /**
     * Must run for matches and invite acks to reach this presenter; both listeners go to the
     * SocketManager singleton.
     */
    public void initSocket() {
        // 匹配成功
        SocketManager.getInstance().setOnMatchGameListener(new SocketManager.onMatchGameListener() {
            @Override
            public void onMatchGameNotice(int opponentId, int gameId, int extraA, int extraB, int extraC, int inviteId) {
                // Only the first notice while nothing is pending counts. In AI mode the chat
                // message was sent with the random gameInviteId, so that id is recorded as 100
                // instead of the server's inviteId, or no model would match at settlement.
                if (!isMatchPending) {
                    if (aiMode) {
                        invitationStatusMap.put(gameInviteId, 100);
                    } else {
                        invitationStatusMap.put(inviteId, 100);
                    }

                    isMatchPending = true;
                    matchGameId = gameId;
                    matchExtraA = extraA;
                    matchExtraB = extraB;
                    matchExtraC = extraC;
                    opponentUserId = opponentId;
                    getUserInfo(opponentUserId);
                }
            }

            @Override
            public void onKinckGameNotice(String gameId) {
            }

            @Override
            public void onMatchOpponentNotice(int opponentId) {
            }

            @Override
            public void onMatchGameStartAck(String roomId, int reCode) {
            }

            @Override
            public void onMatchGameEndAck(String roomId, int reCode) {
            }
        });

        SocketManager.getInstance().setOnGameInviteListener(new SocketManager.onGameInviteListener() {
            @Override
            public void onGameInviteAck(int inviteId, int reCode) {
                // Stores the server's id before sending the chat message, so a later cancel with
                // id 0 falls back to this invitation; reCode is not checked.
                gameInviteId = inviteId;
                sendGameMessageContent(inviteId);
            }

            @Override
            public void onGameInviteNotice(int freindId, int inviteId, int gameId,
                                           int flag, int battleId, int battleFlag) {
            }

            @Override
            public void onGameInviteCancelAck(int reCode) {
            }

            @Override
            public void onGameInviteDelAck(int inviteId, int reCode, int reason) {
            }
        });
    }

    /**
     * On success it launches the match game, using the profile's own user id. If the game is not
     * in GameInfoCache nothing starts and isMatchPending stays set. On failure the pending state
     * and waiting invitations are reset and status "1" is reported.
     */
    public void getUserInfo(final int targetUserId) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestInfo.setQueryUserId(targetUserId);
        requestInfo.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        NetWork.url(AccomRequestUrls.QUER_USERINFO)
                .requestData(requestInfo)
                .requestService("api.queryuserinfo")
                .reponseClass(PersonalDataBean.class)
                .callBack(new NetWork.ICallBack<PersonalDataBean>() {
                    @Override
                    public void onRequestFinish(@NonNull PersonalDataBean response) {
                        handleUserInfo(response);
                    }

                    private void handleUserInfo(@NonNull PersonalDataBean personalDataBean) {
                        if (null == iView || iView.isFinishing()) {
                            return;
                        }
                        String photo = personalDataBean.getPhotoUrl();
                        String nickName = personalDataBean.getNickName();
                        String sex = personalDataBean.getSex();
                        int opponentUserId = personalDataBean.getUserId();
                        //加载游戏
                        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(matchGameId);
                        if (null != gameInfo) {
                            String path = FileUtils.starGameIndexHtml(matchGameId, gameInfo.getGameVer());
                            // Files already on disk for this version open the game directly and
                            // report "0"; otherwise a download starts if a link URL exists, the
                            // loading view shows, and "1" is reported.
                            if (SocketConstant.checkGameExists(matchGameId, gameInfo.getGameVer())) {
                                // 已经下载了
                                iView.startGameWebView(path, opponentUserId, nickName, photo, sex,
                                        matchExtraA, matchExtraB, matchGameId, matchExtraC);
                                reportBattleQuery("0", "0");
                            } else {
                                String downUrl = gameInfo.getGameLinkUrl();
                                if (!TextUtils.isEmpty(downUrl)) {
                                    DownloadService.intentDownload(context, downUrl, matchGameId, gameInfo.getGameVer());
                                }
                                iView.startLoadingGame(path, opponentUserId, nickName, photo, sex,
                                        matchExtraA, matchExtraB, matchGameId, matchExtraC);
                                reportBattleQuery("0", "1");
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        onQueryUserInfoFail();
                        reportBattleQuery("1", null);
                    }

                }).execute();
    }

    /**
     * Reports the match game id with source always "1". game_exists is left out when null or
     * empty, as on the failure path.
     */
    private void reportBattleQuery(String status, String exists) {
        HashMap<String, String> map = new HashMap<>();
        map.put("game_id", String.valueOf(matchGameId));
        map.put("source", "1");
        map.put("status", status);
        if (!TextUtils.isEmpty(exists)) {
            map.put("game_exists", exists);
        }
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_QUERY_RESULT, map);
    }

    /**
     * 查询用户在线状态
     */
    public void loadUserOnLineStatus(int userId) {
        // Uses the batch online-status API with a one-element list and type 1. A failure only
        // toasts a non-empty message.
        List<UserIdBean> userIdBean = new ArrayList<>();
        UserIdBean user = new UserIdBean();
        user.setUserId(userId);
        userIdBean.add(user);
        RequestChuserList requestInfo = new RequestChuserList();
        requestInfo.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestInfo.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestInfo.setUserIdsList(userIdBean);
        requestInfo.setType(1);
        NetWork.url(AccomRequestUrls.BATCH_USER_ON_LINESTATUS)
                .requestData(requestInfo)
                .requestService("api.batchuseronlinestatus")
                .reponseClass(BatchUserOnLineBean.class)
                .callBack(new NetWork.ICallBack<BatchUserOnLineBean>() {
                    @Override
                    public void onRequestFinish(@NonNull BatchUserOnLineBean response) {
                        handleOnlineStatus(response);
                    }

                    private void handleOnlineStatus(@NonNull BatchUserOnLineBean batchUserOnLineBean) {
                        if (null == iView || iView.isFinishing()) {
                            return;
                        }
                        iView.updateOnLine(batchUserOnLineBean);
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg))
                            ToastUtil.shortToast(errorMsg);
                    }
                }).execute();
    }

    /**
     * 刷新服务器时间
     */
    public void refreshServerTime() {
        // Both stored values are written together in the success handler; a failure leaves the
        // earlier pair in place.
        NetWork.url(AccomRequestUrls.GET_SYSTEMTIME)
                .requestData(new NullBean())
                .requestService("api.getSystemTime")
                .reponseClass(ServerTimeBean.class)
                .callBack(new NetWork.ICallBack<ServerTimeBean>() {
                    @Override
                    public void onRequestFinish(@NonNull ServerTimeBean response) {
                        handleServerTime(response);
                    }

                    private void handleServerTime(@NonNull ServerTimeBean timeBean) {
                        // Setting.getServerTime runs on from this pair.
                        CorePreferencesManager.setServerTime(timeBean.getSystemTime());
                        CorePreferencesManager.setLocalTime(System.currentTimeMillis());
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                    }
                }).execute();
    }

    /**
     * In AI mode, typing also refreshes the AI online time; the returned flag is ignored, so no
     * invite is queued.
     */
    public void sendTextMessage(String text) {
        if (aiMode) {
            scheduleAiOnlineUpdate();
        }

        MessageBody message = TextMessage.obtain(text);
        sendMessageBody(message);
    }

    /**
     * Goes through the same send path as text, so the row appears at local save time.
     */
    public void sendVoiceMessage(int duration, String localFilePath) {
        MessageBody message = VoiceMessage.obtain(duration, localFilePath);
        sendMessageBody(message);
    }

    /**
     * Only a model whose send state is 2, the value a successful send writes, can be recalled.
     * Server time is fetched first so the two-minute limit uses the server clock, not the device
     * clock.
     */
    public void handleRecallMessage(ChatBaseModel chatModel) {
        if (!(chatModel instanceof ChatMessageModel)) {
            return;
        }

        final ChatMessageModel recallModel = (ChatMessageModel) chatModel;
        if (recallModel.getSendState() != 2) {
            Toast.makeText(BaseApplication.getInstance(), R.string.vs_accom_chat_recall_error_unsend, Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示等待
        dismissProgressDialog();
        if (null == progressDialog) {
            progressDialog = new CommonProgressDialog(context);
            progressDialog.setMessage(UIUtils.getString(R.string.vs_accom_chat_recall_ing));
        }
        progressDialog.show();

        // 获取服务器时间后撤回消息
        NetWork.url(AccomRequestUrls.GET_SYSTEMTIME)
                .requestData(new NullBean())
                .requestService("api.getSystemTime")
                .reponseClass(ServerTimeBean.class)
                .callBack(new NetWork.ICallBack<ServerTimeBean>() {
                    @Override
                    public void onRequestFinish(@NonNull ServerTimeBean response) {
                        handleServerTime(response);
                    }

                    private void handleServerTime(@NonNull ServerTimeBean timeBean) {
                        if (isDestroyed) {
                            return;
                        }

                        doRecallMessage(timeBean, recallModel);
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        if (isDestroyed) {
                            return;
                        }

                        Toast.makeText(BaseApplication.getInstance(), R.string.vs_accom_chat_recall_error_others, Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }
                }).execute();
    }

    /**
     * The limit is an absolute 120000 ms gap between server time and message time. Example:
     * message at 1000000 and server at 1150000 gives 150000, so the overtime toast shows and
     * nothing is sent.
     */
    private void doRecallMessage(ServerTimeBean serverTimeBean, final ChatMessageModel recallModel) {
        if (null == serverTimeBean
                || (Math.abs(serverTimeBean.getSystemTime() - recallModel.getMessageTime()) > 120000L)) {
            // 2分钟外
            Toast.makeText(BaseApplication.getInstance(), R.string.vs_accom_chat_recall_error_overtime, Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            return;
        }

        RecallMessage recallMsg = RecallMessage.obtain(recallModel.getMessageId());
        VimManager.sendMessage(targetUserId, recallMsg, new VimManager.ISendCallBack() {
            @Override
            public void onSaveLocal(Message message) {}

            @Override
            public void onSuccess(Message message) {
                // Storage is updated and any local file deleted before the destroyed check, so
                // these stay in step even after the screen closes; only the in-memory model and
                // dialog need a live screen.
                Msg.setMessageExtra(recallModel.getMessageId(), "recall_send");
                if (recallModel instanceof ChatFileModel) { // 删除本地文件
                    VimManager.deletePointedChatCache(((ChatFileModel) recallModel).getFilePath(), targetUserId);
                }

                if (isDestroyed) {
                    return;
                }

                recallModel.setExtra("recall_send");
                adapter.notifyDataSetChanged();
                dismissProgressDialog();
            }

            @Override
            public void onFail(String errorMsg, int errorCode, Message message) {
                if (isDestroyed) {
                    return;
                }

                // The forbid handler returns true when it has handled the code, and only otherwise
                // is the generic failure toast shown.
                if (!AccomCommonUtils.handleChatForbidCode(errorMsg, errorCode, message)) {
                    Toast.makeText(BaseApplication.getInstance(), R.string.vs_accom_chat_recall_error_others, Toast.LENGTH_SHORT).show();
                }
                dismissProgressDialog();
            }
        });
    }

    // 发送游戏邀请消息
    public void sendGameMessageContent(int invitationId) {
        // Needs pendingGameInfo from sendGameInvite. The timestamp uses Setting.getServerTime,
        // which depends on the server and local pair that refreshServerTime stores.
        VivoGameMessage vivoGameMessage = VivoGameMessage.obtain();
        vivoGameMessage.setDate(Setting.getServerTime());
        vivoGameMessage.setGameId(pendingGameInfo.getGameId());
        vivoGameMessage.setGameName(pendingGameInfo.getGameName());
        vivoGameMessage.setGameImageUrl(pendingGameInfo.getGameImageLarge());
        vivoGameMessage.setInvitationId(invitationId);
        sendMessageBody(vivoGameMessage);
    }

    // 发送邀请无效消息
    public void sendGameInvalidMessage(int invalidType, String invalidState, String messageId) {
        // This variant identifies the invitation by chat message id; the overload below uses the
        // invitation id.
        VivoGameInvalidMessage vivoInvalidMessage = VivoGameInvalidMessage.obtain();
        vivoInvalidMessage.setInvalidState(invalidState);
        vivoInvalidMessage.setInvalidType(invalidType);
        vivoInvalidMessage.setMsgId(messageId);
        sendMessageBody(vivoInvalidMessage);
    }

    // 向对方发送邀请无效消息

    public void sendGameInvalidMessage(int inviteId, int invalidType, String invalidState) {
        // Used where the invitation id is known rather than the chat message id.
        VivoGameInvalidMessage vivoInvalidMessage = VivoGameInvalidMessage.obtain();
        vivoInvalidMessage.setInvalidState(invalidState);
        vivoInvalidMessage.setInvalidType(invalidType);
        vivoInvalidMessage.setInvitationId(inviteId);
        sendMessageBody(vivoInvalidMessage);
    }

    /**
     * 发送成为好友通知消息
     */
    public void sendUpdateFriendsMessage() {
        // String.valueOf on the String field yields the same text. An InterruptedException is
        // logged and swallowed, so the friend notice may not go out.
        try {
            IMServiceFactory.newInstance("vim_provider_name").sendUpdateFriendsMessage(String.valueOf(targetUserId));
        } catch (InterruptedException e) {
            Timber.tag("IMServiceFactory").i(e, e.getMessage());
        }
    }

    /**
     * Text and voice rows appear at local save time, before delivery. Game invitations appear only
     * on server success, and that also invalidates older own type-3 invitations. Every message is
     * counted at save, and success sets send state 2.
     */
    private void sendMessageBody(MessageBody messageBody) {
        VimManager.sendMessage(targetUserId, messageBody, new VimManager.ISendCallBack() {
            @Override
            public void onSaveLocal(Message message) {
                if (ChatModelFactory.isTextMessage(message)
                        || ChatModelFactory.isVoiceMessage(message)) {
                    appendMessage(message);
                }
                countMessage(message);
            }

            @Override
            public void onSuccess(Message message) {
                if (ChatModelFactory.isGameMessage(message)) {
                    appendMessage(message);
                    setVivoCancelGameInvite(message, 3);
                }
                updateSendState(message, 2);
            }

            @Override
            public void onFail(String errorMsg, int errorCode, Message message) {
                Timber.tag("ChatPresenter").i("send errorMsg:" + errorMsg + " errorCode:" + errorCode);
                boolean isForbid = AccomCommonUtils.handleChatForbidCode(errorMsg, errorCode, message);
                // Code 2002 gives the not-friends toast, except for invalid-invitation notices.
                if (errorCode == 2002 && !ChatModelFactory.isGameInvalidMessage(message)) {
                    Toast.makeText(BaseApplication.getInstance(), R.string.vs_CHAT_NOT_FRIEND, Toast.LENGTH_SHORT).show();
                }

                // For game messages, any code other than 2002 or a forbid code gives the network
                // toast, and 2005 or 2006 also delete the message from local storage. Other
                // messages show the network toast on 1002, which leaves the send state unchanged,
                // and are marked failed (1) on any other code.
                if (ChatModelFactory.isGameMessage(message)) {
                    if (errorCode != 2002 && !isForbid) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.vs_null_net_send_fail, Toast.LENGTH_SHORT).show();
                    }
                    if (errorCode == 2005
                            || errorCode == 2006) {
                        VimManager.removeMessage(targetUserId, message.getID(), null);
                    }
                } else {
                    if (errorCode == 1002) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.vs_null_net_send_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        updateSendState(message, 1);
                    }
                }
            }

        });
    }

    // 更新发送状态
    private void updateSendState(Message message, int sendState) {
        // Scans from the end because the message is most likely among the newest rows; only the
        // first model with a matching id is updated.
        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        for (int i = dataList.size() - 1; i >= 0; i--) {
            ChatBaseModel model = dataList.get(i);
            if (model instanceof ChatMessageModel) {
                ChatMessageModel chatModel = (ChatMessageModel) model;
                if (TextUtils.equals(chatModel.getMessageId(), message.getID())) {
                    chatModel.setSendState(sendState);
                    break;
                }
            }
        }
    }

    /**
     * Ignores bodies that are not FileMessage. Searches newest first and sets the local path only
     * on the matching file model.
     */
    private void updateFilePath(Message message) {
        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        if (!(message.getMsgBody() instanceof FileMessage)) return;

        FileMessage fileMessage = (FileMessage) message.getMsgBody();
        for (int i = dataList.size() - 1; i >= 0; i--) {
            ChatBaseModel model = dataList.get(i);
            if (model instanceof ChatFileModel) {
                ChatFileModel fileModel = (ChatFileModel) model;
                if (TextUtils.equals(fileModel.getMessageId(), message.getID())) {
                    fileModel.setFilePath(fileMessage.getLocalFilePath());
                    break;
                }
            }
        }
    }

    /**
     * Looks up the model by the id carried inside the recall body, not the recall message's own
     * id. It is marked "recall_recv", unlike "recall_send" for this side's own recalls.
     */
    private void markRecalled(Message message) {
        // 通知消息被撤回
        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        if (!(message.getMsgBody() instanceof RecallMessage)) return;

        RecallMessage recallMessage = (RecallMessage) message.getMsgBody();
        for (int i = dataList.size() - 1; i >= 0; i--) {
            ChatBaseModel model = dataList.get(i);
            if (model instanceof ChatMessageModel) {
                ChatMessageModel chatModel = (ChatMessageModel) model;
                if (TextUtils.equals(chatModel.getMessageId(), recallMessage.getMessageId())) {
                    chatModel.setExtra("recall_recv");
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void countMessage(Message message) {
        if (null == message) {
            return;
        }

        // A new entry is built only to look up its type. indexOf finds an existing entry through
        // RecordCountData equality, and the list grows only for a type not seen before.
        RecordCountData recordCountData = new RecordCountData(message.getMsgType());
        int index = recordCountList.indexOf(recordCountData);
        if (index >= 0) { // 修改
            recordCountData = recordCountList.get(index);
        } else {
            recordCountList.add(recordCountData);
        }

        // Direction 1 counts as received and everything else as sent. Example: two received texts
        // and one sent text give the text entry receive 2, send 1.
        if (message.getMessageDirection() == 1) {
            recordCountData.setReceiveCount(recordCountData.getReceiveCount() + 1);
        } else {
            recordCountData.setSendCount(recordCountData.getSendCount() + 1);
        }
    }

    /**
     * Needs the stored origin message; without one it only toasts. The model and a time row
     * directly above it are removed, its state is reset to 0, and it is stamped with server time
     * and appended at the bottom. List errors are logged, and the resend still goes ahead.
     */
    public void resendMessage(ChatMessageModel messageModel) {
        if (null == messageModel
                || null == messageModel.getOriginMessage()) {
            Toast.makeText(BaseApplication.getInstance(), R.string.vs_null_net_send_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        // 先删除消息
        List<ChatBaseModel> dataList = adapter.getDataList();
        if (ListUtils.isNullOrEmpty(dataList)) return;
        try {
            int position = dataList.indexOf(messageModel);
            // A time row is removed only when it sits directly above the message; position 0 has
            // no row above.
            if (position > 0) {
                ChatBaseModel preModel = dataList.get(position - 1);
                if (preModel instanceof ChatTimeModel) {
                    dataList.remove(preModel);
                }
            }
            dataList.remove(messageModel);
            // 设置发送状态
            messageModel.setSendState(0);
            // 修改message
            messageModel.setMessageTime(Setting.getServerTime());
            appendChatModel(messageModel);
        } catch (Exception e) {
            Timber.tag("ChatPresenter").i(e, "deleteMessage failed");
        }

        VimManager.resendMessage(targetUserId, messageModel.getOriginMessage()
                .getMsgBody(), messageModel.getOriginMessage(), new VimManager.ISendCallBack() {
            @Override
            public void onSuccess(Message message) {
                updateSendState(message, 2);
            }

            @Override
            public void onFail(String errorMsg, int errorCode, Message message) {
                // Forbid codes are handled by the forbid helper; otherwise 2002 gives the
                // not-friends toast and anything else the network toast. Every code except 1002
                // marks the model failed, and 1002 leaves it at 0.
                Timber.tag("ChatPresenter").i("resend errorMsg:" + errorMsg + " errorCode:" + errorCode);
                boolean isForbid = AccomCommonUtils.handleChatForbidCode(errorMsg, errorCode, message);
                if (!isForbid) {
                    if (errorCode == 2002) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.vs_CHAT_NOT_FRIEND, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseApplication.getInstance(), R.string.vs_null_net_send_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                if (errorCode != 1002) {
                    updateSendState(message, 1);
                }
            }

            @Override
            public void onSaveLocal(Message message) {
            }
        });
    }

    /**
     * Set before any send or settlement; the code reads the flag at each call rather than once.
     */
    public void setIsAi(boolean ai) {
        aiMode = ai;
    }

    /**
     * Deletes from storage first. On success any local file is removed even after destroy, then
     * the model and a time row directly above it leave the list. List errors and storage failures
     * both show the remove-failed toast.
     */
    public void deleteMessage(ChatBaseModel chatModel) {
        if (!(chatModel instanceof ChatMessageModel)) {
            return;
        }

        final ChatMessageModel msgModel = (ChatMessageModel) chatModel;
        VimManager.removeMessage(targetUserId, msgModel.getMessageId(), new DatabaseOperator.IDataBaseCallBack() {
            @Override
            public void onSuccess() {
                if (msgModel instanceof ChatFileModel) { // 删除本地文件
                    VimManager.deletePointedChatCache(((ChatFileModel) msgModel).getFilePath(), targetUserId);
                }

                if (isDestroyed) {
                    return;
                }

                List<ChatBaseModel> dataList = adapter.getDataList();
                if (ListUtils.isNullOrEmpty(dataList)) return;
                try {
                    int position = dataList.indexOf(msgModel);
                    if (position > 0) {
                        ChatBaseModel preModel = dataList.get(position - 1);
                        if (preModel instanceof ChatTimeModel) {
                            dataList.remove(preModel);
                        }
                    }
                    dataList.remove(msgModel);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Timber.tag("ChatPresenter").i(e, "deleteMessage failed");
                    Toast.makeText(BaseApplication.getInstance(), R.string.vs_accom_chat_remove_message_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {
                if (isDestroyed) {
                    return;
                }

                Toast.makeText(BaseApplication.getInstance(), R.string.vs_accom_chat_remove_message_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
