/*
 * Recycler adapter for the chat screen that registers each item view type with a view-holder class
 * and a layout through addItemType. ChatModelFactory stores these TYPE_ codes on message models
 * with setItemViewType. The time and often-play rows have their own layouts.
 */
package com.vivo.vs.accom.module.chat;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.data.ChatBaseModel;
import com.vivo.vs.accom.module.chat.data.ChatMessageModel;
import com.vivo.vs.accom.module.chat.holder.ChatTimeViewHolder;
import com.vivo.vs.accom.module.chat.holder.OftenPlayViewHolder;
import com.vivo.vs.accom.module.chat.holder.RecvGameViewHolder;
import com.vivo.vs.accom.module.chat.holder.RecvTextViewHolder;
import com.vivo.vs.accom.module.chat.holder.RecvVoiceViewHolder;
import com.vivo.vs.accom.module.chat.holder.SendGameViewHolder;
import com.vivo.vs.accom.module.chat.holder.SendTextViewHolder;
import com.vivo.vs.accom.module.chat.holder.SendVoiceViewHolder;
import com.vivo.vs.core.widget.recycler.SuperRecyclerAdapter;
import com.vivo.vs.core.widget.recycler.SuperViewDelegate;
import com.vivo.vs.core.widget.recycler.util.ListUtils;

import java.util.List;

public class ChatPageAdapter extends SuperRecyclerAdapter{

    /**
     * Codes 101 to 108 must stay distinct, because each is registered once below and also set on
     * models by ChatModelFactory.
     */
    public static final int TYPE_TIME = 101; // 时间
    public static final int TYPE_OFTEN_PLAY = 102; // 常玩
    public static final int TYPE_SEND_TEXT = 103; // 发送文本
    public static final int TYPE_RECV_TEXT = 104; // 接收文本
    public static final int TYPE_SEND_GAME = 105; // 发送游戏
    public static final int TYPE_RECV_GAME = 106; // 接收游戏
    public static final int TYPE_SEND_VOICE = 107; // 发送语音
    public static final int TYPE_RECV_VOICE = 108; // 接收语音

    public ChatPageAdapter(){

        addItemType(TYPE_TIME, new SuperViewDelegate<>(ChatTimeViewHolder.class, R.layout.vs_accom_item_chat_tips));
        addItemType(TYPE_OFTEN_PLAY, new SuperViewDelegate<>(OftenPlayViewHolder.class, R.layout.vs_accom_item_chat_often_play));
        // Send text, game and voice share one send layout, and the receive types share one receive
        // layout. The holder class is what tells them apart.
        addItemType(TYPE_SEND_TEXT, new SuperViewDelegate<>(SendTextViewHolder.class, R.layout.vs_accom_item_chat_send_message));
        addItemType(TYPE_RECV_TEXT, new SuperViewDelegate<>(RecvTextViewHolder.class, R.layout.vs_accom_item_chat_recv_message));
        addItemType(TYPE_SEND_GAME, new SuperViewDelegate<>(SendGameViewHolder.class, R.layout.vs_accom_item_chat_send_message));
        addItemType(TYPE_RECV_GAME, new SuperViewDelegate<>(RecvGameViewHolder.class, R.layout.vs_accom_item_chat_recv_message));


        addItemType(TYPE_SEND_VOICE, new SuperViewDelegate<>(SendVoiceViewHolder.class, R.layout.vs_accom_item_chat_send_message));
        addItemType(TYPE_RECV_VOICE, new SuperViewDelegate<>(RecvVoiceViewHolder.class, R.layout.vs_accom_item_chat_recv_message));
    }

    /**
     * Returns the last row as a message model. Returns null when the list is null or empty, or
     * when the last row is another ChatBaseModel such as a time or often-play row. The last row is
     * cast to ChatBaseModel, so it must be one.
     */
    public ChatMessageModel getLastMessage(){


        List dataList = getDataList();

        if(ListUtils.isNullOrEmpty(dataList)){
            return null;
        }

        ChatBaseModel lastData = (ChatBaseModel) dataList.get(dataList.size() -  1);

        if(lastData instanceof ChatMessageModel){
            return (ChatMessageModel) lastData;
        }
        return null;
    }
}
