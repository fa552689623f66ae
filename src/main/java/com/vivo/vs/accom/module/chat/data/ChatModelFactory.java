/*
 * Turns messaging-library Message objects into chat row models for ChatPageAdapter.
 * convertToChatModel picks the model class and view type from the body type and the direction,
 * then fills the shared fields. convertToChatModelList runs it over a list and drops nulls. The
 * is*Message predicates test the body type and return false for a null message.
 */
package com.vivo.vs.accom.module.chat.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.vivo.vimlib.message.RecallMessage;
import com.vivo.vimlib.message.TextMessage;
import com.vivo.vimlib.message.UnknownMessage;
import com.vivo.vimlib.message.VoiceMessage;
import com.vivo.vimlib.model.Message;
import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.ChatPageAdapter;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameInvalidMessage;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameMessage;
import com.vivo.vs.accom.module.chat.vivomodule.VivoUpdateFriendsRelationMessage;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatModelFactory {

    /**
     * Returns null for a null message and for body types other than text, game, voice and unknown,
     * such as recall, friend-relation update or game-invalid bodies. The checks run in that order,
     * so the first matching type wins.
     */
    @Nullable
    public static ChatMessageModel convertToChatModel(Message vivoMessage, String otherSideHeadPhoto, String otherSideNickName) {

        if (vivoMessage == null) {
            return null;
        }


        // Direction 1 marks a received message; any other value, including 0, is treated as sent.
        int direction = vivoMessage.getMessageDirection();
        // 方向为1时是对方发来的消息
        boolean isRecv = direction == 1 ? true : false;

        ChatMessageModel chatMessage = null;

        boolean textMessage = isTextMessage(vivoMessage);
        if (textMessage) { // 文本消息
            TextMessage txtMsg = (TextMessage) vivoMessage.getMsgBody();
            chatMessage = new ChatTextModel(txtMsg.getContent());
            // Received and sent text map to different view types, which the adapter pairs with
            // different holders and layouts.
            chatMessage.setItemViewType(isRecv ? ChatPageAdapter.TYPE_RECV_TEXT : ChatPageAdapter.TYPE_SEND_TEXT);

        } else if (isGameMessage(vivoMessage)) { // 游戏消息

            // Game models carry both a direction code and a view type, and both are chosen from
            // isRecv.
            int msgType = isRecv ? ChatGameModel.TYPE_RECV : ChatGameModel.TYPE_SEND;
            VivoGameMessage gameMsg = (VivoGameMessage) vivoMessage.getMsgBody();
            chatMessage = new ChatGameModel(gameMsg, msgType);
            chatMessage.setItemViewType(isRecv ? ChatPageAdapter.TYPE_RECV_GAME : ChatPageAdapter.TYPE_SEND_GAME);

        } else if (isVoiceMessage(vivoMessage)) { //语音消息

            VoiceMessage voiceMessage = (VoiceMessage) vivoMessage.getMsgBody();
            // Duration, local path and server URL are passed through unchanged. ChatVoiceModel
            // later treats a duration of 0 or less as invalid.
            ChatVoiceModel voiceChatMessage = new ChatVoiceModel(voiceMessage.getDuration(), voiceMessage.getLocalFilePath(),voiceMessage.getServerUrl());
            //设置语音消息下载地址，用于处理接收到对方的语音消息，需根据该值下载音频
            chatMessage = voiceChatMessage;
            chatMessage.setItemViewType(isRecv ? ChatPageAdapter.TYPE_RECV_VOICE : ChatPageAdapter.TYPE_SEND_VOICE);

        } else if(isUnknownMessage(vivoMessage)) { //未知消息

            //未知消息类型统一按照text展示
            chatMessage = new ChatTextModel(UIUtils.getString(R.string.vs_accom_unknown_message));
            // Unknown bodies become text rows showing the unknown-message string, and they keep
            // the direction-based view type.
            chatMessage.setItemViewType(isRecv ? ChatPageAdapter.TYPE_RECV_TEXT : ChatPageAdapter.TYPE_SEND_TEXT);
        }

        if (chatMessage != null) {

            // Shared fields are filled only once a model exists. For sent messages, the head photo
            // and nickname come from UserInfoCache's current user, which must be non-null here.
            // The otherSide arguments are used only for received messages.
            chatMessage.setMessageTime(vivoMessage.getLocalTime());
            chatMessage.setMessageId(vivoMessage.getID());
            chatMessage.setHeadPhoto(isRecv ? otherSideHeadPhoto : UserInfoCache.getInstance().getUserInfo().getPhotoUrl());
            chatMessage.setNickName(isRecv ? otherSideNickName : UserInfoCache.getInstance().getUserInfo().getNickName());
            chatMessage.setSendState(vivoMessage.getSendState());
            chatMessage.setReadState(vivoMessage.getReadState());
            chatMessage.setExtra(vivoMessage.getExtra());
            chatMessage.setOriginMessage(vivoMessage);
        }

        return chatMessage;
    }

    /**
     * Never returns null. A null input gives an empty list, and messages that convert to null are
     * skipped, so the result can be shorter than the input but keeps its order.
     */
    @NonNull
    public static List<ChatMessageModel> convertToChatModelList(List<Message> vivoMessages, String otherSideHeadPhoto, String otherNickName) {

        List<ChatMessageModel> chatModels = new ArrayList<>();
        if (vivoMessages == null) {
            return chatModels;
        }

        for (Message data : vivoMessages) {
            ChatMessageModel chatMsgModel = convertToChatModel(data, otherSideHeadPhoto, otherNickName);
            if (chatMsgModel != null){
                chatModels.add(chatMsgModel);
            }
        }
        return chatModels;
    }

    /**
     * Each predicate tests only the body's class with instanceof, so subclasses of a body type
     * also match.
     */
    public static boolean isTextMessage(Message vivoMessage) {
        return vivoMessage != null && vivoMessage.getMsgBody() instanceof TextMessage;
    }

    public static boolean isGameMessage(Message vivoMessage) {
        return vivoMessage != null && vivoMessage.getMsgBody() instanceof VivoGameMessage;
    }

    public static boolean isUpdateFriendMessage(Message vivoMessage) {
        return vivoMessage != null && vivoMessage.getMsgBody() instanceof VivoUpdateFriendsRelationMessage;
    }

    public static boolean isGameInvalidMessage(Message vivoMessage) {
        return vivoMessage != null && vivoMessage.getMsgBody() instanceof VivoGameInvalidMessage;
    }

    public static boolean isUnknownMessage(Message vivoMessage) {
        return vivoMessage != null && vivoMessage.getMsgBody() instanceof UnknownMessage;
    }

    public static boolean isVoiceMessage(Message vivoMessage){
        return vivoMessage != null && vivoMessage.getMsgBody() instanceof VoiceMessage;
    }

    public static boolean isRecallMessage(Message vivoMessage) {
        return vivoMessage != null && vivoMessage.getMsgBody() instanceof RecallMessage;
    }
}
