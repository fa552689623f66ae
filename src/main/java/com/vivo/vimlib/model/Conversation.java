/*
 * Holds one conversation-list row, filled in a single step by obtain. It stores the last message
 * only as its type and stored content, and getLastMessage rebuilds a body from them on each call.
 */
package com.vivo.vimlib.model;

/**
 * One row of the conversation list: the peer, the last message and the unread count.
 */
public class Conversation {
    private String mTargetID;
    private String mLastContent;
    private int mLastMessageType;
    private long mLastMessageTime;
    private int mUnreadMessageCount;
    private String mExtra;

    public static Conversation obtain(String targetId, String lastContent, String lastMsgId, int lastMsgType,
                                      long lastLocalTime, int unreadCount, String extra) {
        Conversation conversation = new Conversation();
        conversation.mTargetID = targetId;
        conversation.mLastContent = lastContent;
        conversation.mLastMessageType = lastMsgType;
        conversation.mLastMessageTime = lastLocalTime;
        conversation.mUnreadMessageCount = unreadCount;
        conversation.mExtra = extra;
        return conversation;
    }

    public String getTargetID() {
        return mTargetID;
    }

    /**
     * Built from the stored content through the registry of message types.
     */
    public MessageBody getLastMessage() {
        // Each call builds a new body and passes a null label. An unregistered type, or content
        // that fails to parse, therefore gives an UnknownMessage with a null label.
        return Message.convertToMessageBody(mLastMessageType, mLastContent, null);
    }

    public String getExtra() {
        return mExtra;
    }

    public long getLastMessageTime() {
        return mLastMessageTime;
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }
}
