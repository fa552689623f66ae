/*
 * Carries a notification's MessageInfo and NotificationInfo protobufs between the push service and
 * a client package. They travel as serialized bytes in the "msg_info" and "notify_info" extras,
 * next to the base type and content.
 */
package com.vivo.push.client.command;

import android.content.Intent;

import com.google.protobuf.InvalidProtocolBufferException;
import com.vivo.push.core.proto.MqttPublishPayload.MessageInfo;
import com.vivo.push.core.proto.MqttPublishPayload.NotificationInfo;

/**
 * A notification for a client package (type 8), or the click on one (type 9). The push service
 * holds it through the cooling delay (NotifyManager2) before it is sent.
 */
public final class NotificationCommand extends ClientCommand {
    private MessageInfo messageInfo;
    private NotificationInfo notificationInfo;

    public NotificationCommand() {
        super(8);
    }

    /**
     * NotifyManager.show uses this with type 9 to build the click command.
     */
    public NotificationCommand(int type) {
        super(type);
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    public void setNotificationInfo(NotificationInfo notificationInfo) {
        this.notificationInfo = notificationInfo;
    }

    public long getMessageId() {
        // -1 when no MessageInfo was set or readFromIntent could not parse one.
        return messageInfo == null ? -1L : messageInfo.getMsgId();
    }

    @Override
    public void writeToIntent(Intent intent) {
        super.writeToIntent(intent);
        // Both infos must be set before writing, since toByteArray is called on each.
        intent.putExtra("msg_info", messageInfo.toByteArray());
        intent.putExtra("notify_info", notificationInfo.toByteArray());
    }

    @Override
    public void readFromIntent(Intent intent) {
        super.readFromIntent(intent);
        try {
            messageInfo = MessageInfo.parseFrom(intent.getByteArrayExtra("msg_info"));
            notificationInfo = NotificationInfo.parseFrom(intent.getByteArrayExtra("notify_info"));
        } catch (InvalidProtocolBufferException | NullPointerException e) {
            messageInfo = null;
            notificationInfo = null;
        }
    }
}
