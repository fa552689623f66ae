/*
 * Fields shared by every chat message row. ChatModelFactory fills them from the library message
 * after the subclass is built, and the subclasses add the body.
 */
package com.vivo.vs.accom.module.chat.data;

import com.vivo.vimlib.model.Message;

public abstract class ChatMessageModel extends ChatBaseModel{

    protected String mMessageId; // 消息的Id
    protected String mHeadPhoto; // 头像
    protected String mNickName; // 昵称
    /**
     * The read and send states are the library message's getReadState and getSendState values,
     * copied unchanged.
     */
    protected int mReadState;
    protected int mSendState;
    /**
     * Comes from the message's getLocalTime.
     */
    protected long mMessageTime;
    /**
     * The library message's extra string, copied unchanged.
     */
    protected String mExtra;
    /**
     * Keeps the source message so later code can reach fields this model does not copy.
     */
    protected Message mOriginMessage;

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String mMessageId) {
        this.mMessageId = mMessageId;
    }

    public String getHeadPhoto() {
        return mHeadPhoto;
    }

    public void setHeadPhoto(String mHeadPhoto) {
        this.mHeadPhoto = mHeadPhoto;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public int getReadState() {
        return mReadState;
    }

    public void setReadState(int mReadState) {
        this.mReadState = mReadState;
    }

    public int getSendState() {
        return mSendState;
    }

    public void setSendState(int mSendState) {
        this.mSendState = mSendState;
    }

    public long getMessageTime() {
        return mMessageTime;
    }

    public void setMessageTime(long mMessageTime) {
        this.mMessageTime = mMessageTime;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public Message getOriginMessage() {
        return mOriginMessage;
    }

    public void setOriginMessage(Message mOriginMessage) {
        this.mOriginMessage = mOriginMessage;
    }
}
