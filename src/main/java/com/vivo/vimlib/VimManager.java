/*
 * Static entry point of the IM library covering initialization, account registration, chat
 * lifecycle events, local queries and message sending. Most calls delegate to the VimManagerImpl,
 * RawMessageManager or DatabaseOperator singletons. Sending runs a fixed chain: account check,
 * local store, onSaveLocal, optional file upload, HTTP post, then the server code is mapped to a
 * SendErrorCode. After the post, the stored send state is updated (2 on success, 1 on failure) and
 * an event is reported. Sending fails with USER_EMPTY until an account is registered, either in
 * this run or stored in preferences earlier.
 */
package com.vivo.vimlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.vimlib.apiservice.PushServiceFactory;
import com.vivo.vimlib.bean.SendResultBean;
import com.vivo.vimlib.bean.parse.SendResultParser;
import com.vivo.vimlib.data.RecordCountData;
import com.vivo.vimlib.db.DatabaseOperator;
import com.vivo.vimlib.file.FileUploader;
import com.vivo.vimlib.message.RecallMessage;
import com.vivo.vimlib.message.TextMessage;
import com.vivo.vimlib.message.UnknownMessage;
import com.vivo.vimlib.message.VoiceMessage;
import com.vivo.vimlib.model.Conversation;
import com.vivo.vimlib.model.FileMessage;
import com.vivo.vimlib.model.Message;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.net.NetClient;
import com.vivo.vimlib.net.adapter.VsRequestCreator;
import com.vivo.vimlib.net.adapter.VsResponseDecoder;
import com.vivo.vimlib.utils.VimDataReortUtils;

import java.util.HashMap;
import java.util.List;

/**
 * IM 接口类
 */
public class VimManager {

    /**
     * initContext runs first because later calls read VimManagerImpl's context for
     * DatabaseOperator. The four built-in message types are registered on every init, and apk
     * records whether this is a sub-process.
     */
    public static void init(Context context, boolean isSubProcess) {
        VimManagerImpl.getInstance().initContext(context);
        VimManagerImpl.getInstance().bindPushService();

        registerMessageType(UnknownMessage.class);
        registerMessageType(TextMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(RecallMessage.class);

        VimManagerImpl.getInstance().apk = isSubProcess;
    }


    public static void initReqParamsGenerator(IReqParamsGenerator generator) {
        VimManagerImpl.getInstance().setReqParamsGenerator(generator);
    }

    public static void setOffsetTime(long offsetTime) {
        VimManagerImpl.getInstance().offsetTime = offsetTime;
    }


    /**
     * 注册IM账户，保存到本地并触发一次登录同步
     */
    public static void registerIMUser(String battleId, String openid, String token) {
        VLog.d("vimlib.VimManager", "registerIMUser battleId:" + battleId + " openid:" + openid);
        // Any empty value rejects the whole registration, so a partial account is never stored.
        if (TextUtils.isEmpty(battleId) || TextUtils.isEmpty(openid) || TextUtils.isEmpty(token)) {
            VLog.e("vimlib.VimManager","battleId or opendid or token is null");
            return;
        }
        // Push work starts on every valid registration, outside the 60-second limit
        // RawMessageManager applies on chat resume.
        PushServiceFactory.newInstance().startWork();

        // 已注册同一账号时不再写入本地存储
        if (RawMessageManager.getInstance().hasRegisterUser()) {
            String current_battle_id = RawMessageManager.getInstance().getBattleId();
            String current_openid = RawMessageManager.getInstance().getOpenid();
            String current_token = RawMessageManager.getInstance().getVivoToken();
            if (battleId.equals(current_battle_id) && openid.equals(current_openid) && token.equals(current_token)) {
                RawMessageManager.getInstance().setUserInfo(battleId, openid, token);
                RawMessageManager.getInstance().triggerResumeSync(true);
                return;
            }
        }

        SharedPreferences.Editor editor = VimManagerImpl.getInstance().getSharedPreferences().edit();

        editor.putString("im_current_battle_id", battleId);
        editor.putString("im_current_user_id", openid);
        editor.putString("im_current_token", token);

        // commit writes synchronously and reports failure as false. That failure is only logged,
        // and the in-memory values below are still set, so this process keeps working with the
        // account.
        boolean result = editor.commit();
        if (!result) {
            VLog.e("vimlib.VimManager", "registerIMUser failed");
        }
        // setUserInfo must come before triggerResumeSync. On a first registration, sendSignal
        // checks hasRegisterUser and would drop the launch_login signal if the fields were still
        // empty.
        RawMessageManager.getInstance().setUserInfo(battleId, openid, token);
        RawMessageManager.getInstance().triggerResumeSync(true);
    }

    public static void unRegisterIMUser() {
        SharedPreferences.Editor editor = VimManagerImpl.getInstance().getSharedPreferences().edit();

        SharedPreferences sharedPreferences = VimManagerImpl.getInstance().getSharedPreferences();
        // commit runs only if at least one key existed, but clearUserInfo always runs afterwards.
        boolean modified = false;
        if (sharedPreferences.contains("im_current_battle_id")) {
            editor.remove("im_current_battle_id");
            modified = true;
        }
        if (sharedPreferences.contains("im_current_user_id")) {
            editor.remove("im_current_user_id");
            modified = true;
        }
        if (sharedPreferences.contains("im_current_token")) {
            editor.remove("im_current_token");
            modified = true;
        }

        if (modified) {
            boolean result = editor.commit();
            if (!result) {
                VLog.e("vimlib.VimManager", "unRegisterIMUser failed");
            }
        }
        // The keys are removed first, so the lazy reload in RawMessageManager's getters finds
        // nothing.
        RawMessageManager.getInstance().clearUserInfo();
    }

    /**
     * 注册消息接收器
     */
    public static void registerChatMessageReceiver(IReceiveMessageListener receiver) {
        VimManagerImpl.getInstance().receiveMessageListener = receiver;
    }

    public static void unRegisterChatMessageReceiver(IReceiveMessageListener receiver) {
        // Clears whichever listener is set; the argument is not compared with it.
        VimManagerImpl.getInstance().receiveMessageListener = null;
    }

    /**
     * 注册自定义消息
     */
    public static void registerMessageType(Class<? extends MessageBody> type) {
        VimManagerImpl.getInstance().registerMessageType(type);
    }


    /**
     * 进入聊天窗口，每次都会触发一次循环拉取
     */
    public static void resumeChatActivity(String targetID) {
        RawMessageManager.getInstance().onResumeChatActivity(targetID);
    }


    /**
     * 离开聊天窗口，停止循环拉取
     */
    public static void pauseChatActivity(String targetID) {
        RawMessageManager.getInstance().onPauseChatActivity(targetID);
    }

    /**
     * 业务长链连接成功时调用
     */
    public static void onSocketConnection() {
        RawMessageManager.getInstance().onSocketConnected();
    }

    /**
     * 业务长链断开时调用
     */
    public static void onSocketDisconnection() {
        RawMessageManager.getInstance().onSocketDisconnected();
    }

    /**
     * 收到长链IM信令时调用，触发一次同步
     */
    public static void onSocketIMSignal() {
        RawMessageManager.getInstance().syncSocketSignal();
    }

    /**
     * 打开聊天列表，触发一次同步（10秒内最多一次）
     */
    public static void openChatList() {
        RawMessageManager.getInstance().triggerResumeSync(false);
    }

    /**
     * 查询历史聊天消息
     * @param msgID 消息id
     * @param count 数量
     * @param callBack 结果回调
     */
    public static void getHistoryMessages(String targetID, long msgID, int count, DatabaseOperator.IResultCallBack<List<Message>> callBack) {
        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context)
                .queryHistoryMessages(targetID, msgID, count, callBack);
    }

    /**
     * 获取所有聊天列表
     * @param callBack 结果回调
     */
    public static void getAllConversation(DatabaseOperator.IResultCallBack<List<Conversation>> callBack){
        // Passes -1 for both time and count to the paged overload.
        getAllConversation(-1, -1, callBack);
    }

    public static void getAllConversation(long time, int count, DatabaseOperator.IResultCallBack<List<Conversation>> callBack){
        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context).queryAllConversation(time, count, callBack);
    }

    /**
     * 获取当前所有的未读数
     * @param callBack 结果回调
     */
    public static void getTotalUnreadCount(DatabaseOperator.IResultCallBack<Integer> callBack){

        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context).queryTotalUnreadCount(callBack);
    }

    /**
     * 获取聊天类型数量
     * @param timestamp 时间戳
     * @param rawGroupCategory 群聊天分类原始数据
     * @param callBack 结果回调
     */
    public static void queryRecordCategoryCount(long timestamp, String rawGroupCategory,
                                                DatabaseOperator.IResultCallBack<List<RecordCountData>> callBack) {

        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context).queryRecordCategoryCount(timestamp, rawGroupCategory, callBack);

    }

    /**
     * @param targetID 发送目标ID
     */
    public static void sendMessage(String targetID, MessageBody msgBody, ISendCallBack callBack) {
        VLog.d("vimlib.VimManager", "sendMessage targetId:" + targetID + " MessageBody:" + (msgBody == null ? "" : msgBody.toString()));

        // An empty target returns without calling callBack, so the caller gets neither onSaveLocal
        // nor onFail.
        if (TextUtils.isEmpty(targetID)) {
            VLog.e("vimlib.VimManager", "targetId is empty");
            return;
        }

        Message message = Message.obtain(targetID, msgBody);

        storeAndSend(message, callBack);
    }

    public static void resendMessage(String targetID, MessageBody msgBody, Message oldMsg,
                                     ISendCallBack callBack) {
        // Same account check as storeAndSend: onFail gets a null message and nothing is stored or
        // reported beyond USER_EMPTY.
        if (!RawMessageManager.getInstance().hasRegisterUser()) {
            if (callBack != null) {
                callBack.onFail("", SendErrorCode.USER_EMPTY, null);
            }
            VimDataReortUtils.reportDelaySingleEventCode(
                    "00008|070", SendErrorCode.USER_EMPTY);
            return;
        }
        // Without an old message, the body is sent as a new one. Otherwise targetID and msgBody
        // are not used: the old message is passed to DatabaseOperator.resendMessage with no
        // callback and re-sent at once, without waiting for that update.
        if (oldMsg == null) {
            sendMessage(targetID, msgBody, callBack);
        } else {
            DatabaseOperator.getInstance(VimManagerImpl.getInstance().context)
                    .resendMessage(oldMsg, null);
            uploadAttachmentAndSend(oldMsg, callBack);
        }
    }
    private static void storeAndSend(Message msg, ISendCallBack callBack) {

        // Failures before storage give onFail an empty error text and a null message.
        if (!RawMessageManager.getInstance().hasRegisterUser()) {
            if (callBack != null) {
                callBack.onFail("", SendErrorCode.USER_EMPTY, null);
            }
            VimDataReortUtils.reportDelaySingleEventCode(
                    "00008|070", SendErrorCode.USER_EMPTY);
            return;
        }

        // Upload and send start only in onSuccess, after the local store. A storage failure ends
        // the send with SAVE_LOCAL_FAIL and a null message.
        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context).storeSendMessage(msg, new DatabaseOperator.IDataBaseCallBack() {
            @Override
            public void onSuccess() {
                uploadAttachmentAndSend(msg, callBack);
            }

            @Override
            public void onFail() {
                if (callBack != null) {
                    callBack.onFail("", SendErrorCode.SAVE_LOCAL_FAIL, null);
                }
                VimDataReortUtils.reportDelaySingleEventCode(
                        "00008|070", SendErrorCode.SAVE_LOCAL_FAIL);
            }
        });
    }

    private static void uploadAttachmentAndSend(Message message, ISendCallBack callBack) {

        // onSaveLocal fires before any upload or network work, for first sends and resends alike.
        if (callBack != null) {
            callBack.onSaveLocal(message);
        }

        // Non-file bodies, and files that already have a server URL, go straight to the post.
        if (needsFileUpload(message)) {

            VimManagerImpl.getInstance().uploadFile(message.getMsgBody(), new FileUploader.OnFileUploadCallback() {
                @Override
                public void onFileUpload(int ret, String imei, MessageBody msgBody) {
                    // The upload result and imei are reported for every upload, successful or not.
                    VimDataReortUtils.reportDelaySingleEventCode(
                            "00009|070", ret, imei);
                    // Example: ret 0 with a body posts the message; ret 0 with a null body fails
                    // with errorMsg "0" and UPLOAD_FILE_FAIL.
                    if (ret == 0 && msgBody != null) {
                        postMessageToServer(message, callBack);
                    } else {
                        // Send state 1 marks a failed send here and in postMessageToServer; 2 is
                        // set only for server code 0.
                        message.setSendState(1);
                        if (callBack != null) {
                            callBack.onFail(String.valueOf(ret), SendErrorCode.UPLOAD_FILE_FAIL, message);
                        }
                        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context)
                                .updateMessageSendState(message.getID(), 1, null);
                        VimDataReortUtils.reportDelaySingleEventCode("00008|070",
                                SendErrorCode.UPLOAD_FILE_FAIL);
                    }
                }
            });
        } else {
            postMessageToServer(message, callBack);
        }
    }

    /**
     * Only a FileMessage whose server URL is still empty needs an upload, so a resend of an
     * already uploaded file skips it.
     */
    private static boolean needsFileUpload(Message message) {
        return message.getMsgBody() instanceof FileMessage &&
                TextUtils.isEmpty(((FileMessage) message.getMsgBody()).getServerUrl());
    }

    private static void postMessageToServer(final Message outgoing, final ISendCallBack callBack) {

        HashMap<String, String> params = new HashMap<String, String>();
        // The userId sent is the battle id, not the openid.
        params.put("userId", RawMessageManager.getInstance().getBattleId());
        params.put("token", RawMessageManager.getInstance().getVivoToken());
        params.put("toUserId", outgoing.getToUserID());
        params.put("text", outgoing.convertToServerText());
        // putAll runs last, so base parameters with the same key overwrite the values above.
        params.putAll(VimManagerImpl.getInstance().getBaseReqParams());

        new NetClient<SendResultBean>().url("https://im-api.example/message/send")
                .params(params).jsonParser(new SendResultParser()).requestCreator(new VsRequestCreator())
                .responseDecoder(new VsResponseDecoder())
                .callBack(new NetClient.INetCallBack<SendResultBean>() {
                    @Override
                    public void onRequestFinish(SendResultBean result) {
                        handleSendResult(result);
                    }

                    @Override
                    public void onRequestFail(String error) {
                        // Transport failures mark the message failed and report NET_ERROR with an
                        // empty error text.
                        outgoing.setSendState(1);
                        if (callBack != null) {
                            callBack.onFail("", SendErrorCode.NET_ERROR, outgoing);
                        }
                        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context)
                                .updateMessageSendState(outgoing.getID(), 1, null);
                        VimDataReortUtils.reportDelaySingleEventCode(
                                "00008|070", SendErrorCode.NET_ERROR);
                    }

                    // The database update and the report run whether or not a callback is set.
                    private void handleSendResult(SendResultBean entity) {
                        // Defaults cover the null-entity path. The message is marked failed before
                        // the switch, so only code 0 changes it to 2.
                        int resultState = 1;
                        int resultCode = SendErrorCode.SERVER_ERROR;
                        outgoing.setSendState(1);
                        if (entity == null) {
                            VLog.d("vimlib.VimManager", "entity is null");
                            if (callBack != null) callBack.onFail("", SendErrorCode.SERVER_ERROR, outgoing);
                            resultCode = SendErrorCode.SERVER_ERROR;
                        } else {
                            int code = entity.getCode();
                            String desc = entity.getDesc();
                            VLog.d("vimlib.VimManager", "entity not null and code is " + code);
                            // Server codes map to SendErrorCode. Example: 30003 becomes
                            // IN_OTHER_BLACKLIST (2005) with the server desc as error text. Only
                            // 30003, 30004 and 30005 pass desc. 10003 and any unlisted code become
                            // SERVER_ERROR (2003).
                            switch (code) {
                                case 0:
                                    outgoing.setSendState(2);
                                    if (callBack != null) callBack.onSuccess(outgoing);
                                    resultState = 2;
                                    resultCode = 0;
                                    break;
                                case 10007:
                                    if (callBack != null) callBack.onFail("", SendErrorCode.USER_INVALID, outgoing);
                                    resultCode = SendErrorCode.USER_INVALID;
                                    break;
                                case 30001:
                                    if (callBack != null) callBack.onFail("", SendErrorCode.NOT_FRIEND, outgoing);
                                    resultCode = SendErrorCode.NOT_FRIEND;
                                    break;
                                case 30003:
                                    if (callBack != null) callBack.onFail(desc, SendErrorCode.IN_OTHER_BLACKLIST, outgoing);
                                    resultCode = SendErrorCode.IN_OTHER_BLACKLIST;
                                    break;
                                case 30004:
                                    if (callBack != null) callBack.onFail(desc, SendErrorCode.IN_MY_BLACKLIST, outgoing);
                                    resultCode = SendErrorCode.IN_MY_BLACKLIST;
                                    break;
                                case 30005:
                                    if (callBack != null) callBack.onFail(desc, SendErrorCode.FORBID_CHAT, outgoing);
                                    resultCode = SendErrorCode.FORBID_CHAT;
                                    break;
                                case 10003:
                                default:
                                    if (callBack != null) callBack.onFail("", SendErrorCode.SERVER_ERROR, outgoing);
                                    resultCode = SendErrorCode.SERVER_ERROR;
                                    break;
                            }
                        }
                        // One database update and one report follow every outcome, using the state
                        // and code the switch chose.
                        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context).updateMessageSendState(outgoing.getID(), resultState, null);
                        VimDataReortUtils.reportDelaySingleEventCode(
                                "00008|070", resultCode);
                    }
                }).execute();
    }



    public static void setMessageExtra(String messageId, String extra, DatabaseOperator.IDataBaseCallBack callBack) {
        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context)
                .updateMessageExtra(messageId, extra, callBack);
    }

    public static void updateMessageReadState(String messageId, int readState, DatabaseOperator.IDataBaseCallBack callBack) {
        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context)
                .updateMessageReadState(messageId, readState, callBack);
    }

    public static void clearMessagesUnreadState(String targetId, DatabaseOperator.IDataBaseCallBack callBack) {
        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context)
                .clearMsgUnreadCount(targetId, callBack);
    }

    public static void clearMessages(String targetID, DatabaseOperator.IDataBaseCallBack callBack) {
        // Stored rows and the target's chat files are removed together; the file deletion does not
        // wait for the database callback.
        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context).removeMessagesByTargetID(targetID, callBack);
        VimManagerImpl.getInstance().deleteChatFiles(targetID);
    }

    public static void removeMessage(String targetId, String messageId, DatabaseOperator.IDataBaseCallBack callBack) {
        DatabaseOperator.getInstance(VimManagerImpl.getInstance().context).removeMessageByMessageID(targetId, messageId, callBack);
    }

    public static void deletePointedChatCache(String targetId, String attachmentPath) {
        VimManagerImpl.getInstance().deleteFileAndChatFiles(targetId, attachmentPath);
    }

    public static void setSecurityState(boolean enable) {
        // Only true has an effect here: it sets up the security cipher, while false leaves any
        // existing state unchanged.
        if (enable) {
            VimManagerImpl.getInstance().initSecurityCipher();
        }
    }



    /**
     * onSaveLocal comes before the outcome. onFail's message is null for USER_EMPTY and
     * SAVE_LOCAL_FAIL and the stored message for later failures. errorMsg carries the upload ret
     * for UPLOAD_FILE_FAIL, the server desc for the blacklist and forbid codes, and "" otherwise.
     */
    public interface ISendCallBack {
        void onSuccess(Message message);

        void onSaveLocal(Message message);

        void onFail(String errorMsg, int errorCode, Message message);
    }

    public interface IReceiveMessageListener {
        void onUpdate(int state, Message message);
        void onReceive(Message message);
    }

    /**
     * Set through initReqParamsGenerator.
     */
    public interface IReqParamsGenerator {
        /**
         * 获取请求的基础参数
         */
        HashMap<String, String> getBaseParams();
    }

    /**
     * Codes in the 1000s are local failures before the post (no account, storage, upload). Codes
     * in the 2000s come from the network or from the server result, with USER_INVALID as 2004.
     */
    public static class SendErrorCode {
        public static final int USER_EMPTY = 1001;
        public static final int SAVE_LOCAL_FAIL = 1002;
        public static final int UPLOAD_FILE_FAIL = 1003;
        public static final int NET_ERROR = 2001;
        public static final int NOT_FRIEND = 2002;
        public static final int SERVER_ERROR = 2003;
        public static final int IN_OTHER_BLACKLIST = 2005;
        public static final int IN_MY_BLACKLIST = 2006;
        public static final int FORBID_CHAT = 2007;
        public static final int USER_INVALID = 2004;
    }
}
