/*
 * One batch of server messages, with a version number and a flag telling whether more batches
 * follow. The flag defaults to false. The version is read and written through getMsgVerion and
 * setMsgVerion, and the list may be null when it was never set.
 */
package com.vivo.vimlib.bean;

import com.vivo.vimlib.model.Message;

import java.util.ArrayList;

public class ServerMsgBean {
    private boolean hasNext = false;
    private long msgVersion;
    private ArrayList<Message> messageList;

    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public long getMsgVerion() {
        return msgVersion;
    }

    public void setMsgVerion(long msgVerion) {
        this.msgVersion = msgVerion;
    }

    public ArrayList<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<Message> messageList) {
        this.messageList = messageList;
    }
}
