/*
 * Builds conversation-list rows from messaging-library conversations and refreshes their online
 * state. getVivoConversation copies each target's profile from a user-info map keyed by the target
 * ID string. It then derives a one-line preview from a recall marker or from the last message
 * body. getConversation updates those rows in place from a batch online-status result and writes
 * the batch status back into the same map.
 */
package com.vivo.vs.accom.module.accompany.mapper;

import android.content.res.Resources;
import android.text.TextUtils;

import com.vivo.vimlib.message.TextMessage;
import com.vivo.vimlib.message.UnknownMessage;
import com.vivo.vimlib.message.VoiceMessage;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vs.accom.R;
import com.vivo.vs.accom.bean.BatchUserOnLineBean;
import com.vivo.vs.accom.bean.Conversation;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameInvalidMessage;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameMessage;
import com.vivo.vs.accom.utils.AccomPreferencesManager;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.UserInfoBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.utils.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationMapper {

    /**
     * 获取会话列表
     */
    public static List<Conversation> getVivoConversation(List<com.vivo.vimlib.model.Conversation> vivoConversations, HashMap<String ,UserInfoBean> userInfo) {

        // Gives one row per input conversation, in input order. The list must be non-null, and
        // each target ID must parse as an int, or Integer.parseInt throws.
        Resources resources = BaseApplication.getInstance().getResources();
        List<Conversation> conversations = new ArrayList<>();

        for (com.vivo.vimlib.model.Conversation vivoConversion : vivoConversations) {

            Conversation conversation = new Conversation();
            int id = Integer.parseInt(vivoConversion.getTargetID());

            conversation.setUserId(id);

            // Without a map entry, the profile, friend, online and AI fields are left unset.
            if (userInfo.containsKey(vivoConversion.getTargetID())) {
                UserInfoBean userInfoBean = userInfo.get(vivoConversion.getTargetID());
                conversation.setHeadImg(userInfoBean.getPhotoUrl());
                conversation.setNickname(userInfoBean.getNickName());
                conversation.setIsFriend(userInfoBean.getIsFriends());
                // userType 0 marks an AI user, which getConversation uses to choose the local
                // online rule.
                boolean isAiUser = userInfoBean.getUserType() == 0;
                conversation.setOnLineStatus(userInfoBean.getOnLineStatus());
                conversation.setOffLineTime(userInfoBean.getOffLineTime());
                conversation.setAiUser(isAiUser);
            }

            MessageBody lastMessage = vivoConversion.getLastMessage();

            // Recall markers in the extra are checked before the body type, so a recalled message
            // shows a recall tip whatever its body was.
            if ("recall_recv".equals(vivoConversion.getExtra())) {
                conversation.setMessage("\"" + conversation.getNickname() + "\""
                        + resources.getString(R.string.vs_accom_chat_recv_msg_recall_tips));

            } else if ("recall_send".equals(vivoConversion.getExtra())) {
                conversation.setMessage(resources.getString(R.string.vs_accom_chat_send_msg_recall_tips));

            } else if (lastMessage instanceof TextMessage) {
                conversation.setMessage(((TextMessage) lastMessage).getContent());
            } else if (lastMessage instanceof VivoGameMessage) {
                VivoGameMessage vivoGameMessage = (VivoGameMessage) lastMessage;

                // 邀请有效期60秒
                long gameTime = (long) (60L - (Setting.getServerTime() - vivoGameMessage.getDate()) / 1000);
                if ((int) gameTime <= 0) {
                    conversation.setMessage(resources.getString(R.string.vs_accom_conversation_game_invalid));
                } else {

                    // Even inside the window, an extra of invalid or refuse shows the invalid
                    // text.
                    if (TextUtils.equals(vivoConversion.getExtra(), "invalid") || TextUtils.equals(vivoConversion.getExtra(), "refuse")) {
                        conversation.setMessage(resources.getString(R.string.vs_accom_conversation_game_invalid));
                    } else {
                        // The cache must return an entry for this game ID. A null name falls back
                        // to the generic label, without the full-width brackets used around named
                        // games.
                        String gameName = GameInfoCache.getInstance().getGameInfo(vivoGameMessage.getGameId()).getGameName();
                        if (gameName == null) {
                            conversation.setMessage(resources.getString(R.string.vs_accom_conversation_game) + resources.getString(R.string.vs_game));
                        } else {
                            conversation.setMessage("［" + resources.getString(R.string.vs_accom_conversation_game) + gameName + "］");
                        }
                    }
                }
            } else if (lastMessage instanceof VivoGameInvalidMessage) {
                conversation.setMessage(resources.getString(R.string.vs_accom_conversation_game_invalid));
            } else if (lastMessage instanceof UnknownMessage) {
                // The emptyContent label yields an empty preview instead of the unknown-message
                // text.
                if ("emptyContent".equals(((UnknownMessage) lastMessage).getLabel())) {
                    conversation.setMessage("");
                } else {
                    conversation.setMessage(resources.getString(R.string.vs_accom_unknown_message));
                }
            } else if (lastMessage instanceof VoiceMessage){
                conversation.setMessage(resources.getString(R.string.vs_accom_conversation_voice));
            }
            // Bodies matched by no branch leave the preview unset, but time and unread count are
            // copied for every row.
            conversation.setTime(vivoConversion.getLastMessageTime());
            conversation.setUnReadCount(vivoConversion.getUnreadMessageCount());
            conversations.add(conversation);
        }
        return conversations;
    }

    /**
     * 获取会话列表
     */
    public static List<Conversation> getConversation(List<Conversation> vivoConversations, BatchUserOnLineBean batchUserOnLineBean, HashMap<String ,UserInfoBean> userInfo) {

        // A null list becomes an empty list, which comes back as is. When there are rows,
        // batchUserOnLineBean and its user list must be non-null.
        if (vivoConversations == null){
            vivoConversations = new ArrayList<>();
        }

        // Every row is compared with every batch entry. If a user ID repeats in the batch, the
        // last matching entry wins.
        for (int i = 0; i < vivoConversations.size(); i++) {
            for (int k = 0; k < batchUserOnLineBean.getUserList().size(); k++) {
                if (vivoConversations.get(i).getUserId() == batchUserOnLineBean.getUserList().get(k).getUserId()) {

                    //如果是AI客服，直接拿本地保存的上次上线时间为标准来区分是否在线，只要是10s范围内就是在线状态
                    //不是AI客服数据则用接口返回的
                    if (vivoConversations.get(i).isAiUser()) {
                        // AI rows ignore the batch status. With server time 50000 and a stored
                        // 42000, the gap is 8000 ms, so the status is 1. A stored 39000 gives a
                        // gap of 11000 ms, so the status is 0.
                        long preLastOnLineTime = AccomPreferencesManager.getAIOnLineTime(vivoConversations.get(i).getUserId());
                        //只要当前时间比上次上线时间大于10秒就认为不在线
                        if (Setting.getServerTime() - preLastOnLineTime > 10000L) {
                            vivoConversations.get(i).setOnLineStatus(0);
                        }else {
                            vivoConversations.get(i).setOnLineStatus(1);
                        }

                        vivoConversations.get(i).setOffLineTime(preLastOnLineTime);
                    }else {
                        vivoConversations.get(i).setOnLineStatus(batchUserOnLineBean.getUserList().get(k).getOnLineStatus());
                        vivoConversations.get(i).setOffLineTime(batchUserOnLineBean.getUserList().get(k).getOffLineTime());
                    }

                    // The map entry gets the batch status even for AI users, whose row holds the
                    // locally computed status.
                    if (userInfo.containsKey(String.valueOf(batchUserOnLineBean.getUserList().get(k).getUserId()))) {
                        UserInfoBean userInfoBean = userInfo.get(String.valueOf(batchUserOnLineBean.getUserList().get(k).getUserId()));
                        userInfoBean.setOnLineStatus(batchUserOnLineBean.getUserList().get(k).getOnLineStatus());
                        userInfoBean.setOffLineTime(batchUserOnLineBean.getUserList().get(k).getOffLineTime());
                    }
                }
            }
        }
        // Returns the same list object that was passed in, or the new empty one.
        return vivoConversations;
    }

}
