/*
 * Adapts the app's IMInterface to the static VimManager API, mostly passing calls straight
 * through. It translates types at the edges: the cached login user becomes the IM user, received
 * messages reach the app as a bare notification, the unread count is never null, and sends report
 * only failures through AccomCommonUtils.
 */
package com.vivo.vs.accom.apiservice;

import com.vivo.vimlib.VimManager;
import com.vivo.vimlib.db.DatabaseOperator;
import com.vivo.vimlib.message.TextMessage;
import com.vivo.vimlib.model.Message;
import com.vivo.vimlib.utils.ChatFileUtils;
import com.vivo.vs.accom.module.chat.vivomodule.VivoUpdateFriendsRelationMessage;
import com.vivo.vs.accom.utils.AccomCommonUtils;
import com.vivo.vs.core.apiservice.im.IMContract;
import com.vivo.vs.core.apiservice.im.IMInterface;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestBase;

import java.util.HashMap;

/**
 * The IM service ("vim_provider_name") over the IM library: the signed-in user is the IM user
 * (battle id = user id, the channel open id and the auth token).
 */
public class IMServiceImpl implements IMInterface {

    @Override
    public void registerIMUser() {
        // Without cached user info this returns without registering anything.
        if (!UserInfoCache.getInstance().isHaveUserInfo()) {
            return;
        }
        LoginBean user = UserInfoCache.getInstance().getUserInfo();
        // The numeric user id becomes the battle id string (1234 gives "1234"), passed with the
        // channel open id and the auth token.
        VimManager.registerIMUser(String.valueOf(user.getUserId()), user.getChannelOpenId(), user.getAuthToken());
    }

    @Override
    public void unRegisterIMUser() {
        VimManager.unRegisterIMUser();
    }

    @Override
    public void registerChatMessageReceiver(final IMContract.OnReceiveMessage onReceiveMessage) {
        VimManager.registerChatMessageReceiver(new VimManager.IReceiveMessageListener() {
            @Override
            public void onReceive(Message message) {
                // The app is only told that a message arrived; the Message itself is not passed
                // on.
                onReceiveMessage.onReceive();
            }

            @Override
            public void onUpdate(int state, Message message) {
            }
        });
    }

    @Override
    public void onSocketDisconnection() {
        VimManager.onSocketDisconnection();
    }

    @Override
    public void onSocketConnection() {
        VimManager.onSocketConnection();
    }

    @Override
    public void onSocketIMSignal() {
        VimManager.onSocketIMSignal();
    }

    @Override
    public void openChatList() {
        VimManager.openChatList();
    }

    @Override
    public void setRequestBaseParams() {
        VimManager.initReqParamsGenerator(new VimManager.IReqParamsGenerator() {
            @Override
            public HashMap<String, String> getBaseParams() {
                // Returns RequestBase.obtainParams() afresh on each call rather than a captured
                // map.
                return RequestBase.obtainParams();
            }
        });
    }

    @Override
    public void getTotalUnreadCount(final IMContract.OnQueryUnreadCount onQueryUnreadCount) {
        VimManager.getTotalUnreadCount(new DatabaseOperator.IResultCallBack<Integer>() {
            @Override
            public void onResult(Integer count) {
                // A null count becomes 0, so the app callback always gets a number.
                onQueryUnreadCount.onResult(count == null ? 0 : count);
            }
        });
    }

    @Override
    public void sendUpdateFriendsMessage(String userId) {
        // Each send gets its own SendCallBack instance.
        VimManager.sendMessage(userId, VivoUpdateFriendsRelationMessage.obtain(), new SendCallBack());
    }

    @Override
    public void sendTextMessage(String targetUserId, String message) {
        VimManager.sendMessage(targetUserId, TextMessage.obtain(message), new SendCallBack());
    }

    /**
     * Callers pass the user id of the chat to clear (its messages and the conversation).
     */
    @Override
    public void deleteChatData(int userId) {
        // The int id is passed as its decimal string; with a null callback, nothing reports when
        // the clearing finishes.
        VimManager.clearMessages(String.valueOf(userId), null);
    }

    @Override
    public void setOffsetTime(long offsetTime) {
        VimManager.setOffsetTime(offsetTime);
    }

    @Override
    public String getLowChatRootPath() {
        return ChatFileUtils.getLowChatRootPath();
    }

    @Override
    public String getCurChatRootPath() {
        return ChatFileUtils.getCurChatRootPath();
    }

    /**
     * Only a refused send is shown (the chat-forbid codes).
     */
    private static class SendCallBack implements VimManager.ISendCallBack {
        @Override
        public void onSaveLocal(Message message) {
        }

        @Override
        public void onSuccess(Message message) {
        }

        @Override
        public void onFail(String errorMsg, int errorCode, Message message) {
            // The error text, code and message go to AccomCommonUtils; onSaveLocal and onSuccess
            // stay empty, so a stored or delivered message needs nothing here.
            AccomCommonUtils.handleChatForbidCode(errorMsg, errorCode, message);
        }
    }
}
