/*
 * Groups the chat callback interfaces for receiving messages and unread counts.
 */
package com.vivo.vs.core.apiservice.im;

/**
 * 聊天的相关的一些回调
 */

public class IMContract {

    /**
     * 接受聊天消息回调
     */
    public interface OnReceiveMessage {
        void onReceive();
    }

    /**
     * 获取未读消息的数量的消息
     */
    public interface OnQueryUnreadCount {
        void onResult(int unreadCount);
    }
}
