/*
 * Message model that wraps a game message together with a direction code.
 */
package com.vivo.vs.accom.module.chat.data;

import com.vivo.vs.accom.module.chat.vivomodule.VivoGameMessage;

public class ChatGameModel extends ChatMessageModel{

    /**
     * These direction codes are separate from the adapter's view types. ChatModelFactory sets
     * TYPE_RECV for received game messages and TYPE_SEND otherwise, alongside the matching view
     * type.
     */
    public static final int TYPE_SEND = 3;
    public static final int TYPE_RECV = 4;

    private VivoGameMessage mGameMessage;
    private int mMsgType;

    public ChatGameModel(VivoGameMessage gameMessage, int msgType){

        this.mGameMessage = gameMessage;
        this.mMsgType = msgType;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int mMsgType) {
        this.mMsgType = mMsgType;
    }

    public VivoGameMessage getGameMessage() {
        return mGameMessage;
    }

    public void setGameMessage(VivoGameMessage mGameMessage) {
        this.mGameMessage = mGameMessage;
    }
}
