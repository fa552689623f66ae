/*
 * Builds and reads the type 7 pass-through command: the base type and content, plus the message id
 * and target package name in the "msg_id" and "package_name" extras.
 */
package com.vivo.push.client.command;

import android.content.Intent;

import com.vivo.push.core.proto.MqttPublishPayload.MessageInfo;

/**
 * A pass-through message: its content is the text the client package's receiver gets in onMessage.
 */
public final class PenetrateCommand extends ClientCommand {
    private long messageId;
    private String packageName;

    public PenetrateCommand() {
        super(7);
    }

    /**
     * Only the id is kept from MessageInfo; nothing else in it is stored or sent.
     */
    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageId = messageInfo.getMsgId();
    }

    public long getMessageId() {
        return messageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void writeToIntent(Intent intent) {
        super.writeToIntent(intent);
        intent.putExtra("msg_id", messageId);
        intent.putExtra("package_name", packageName);
    }

    @Override
    public void readFromIntent(Intent intent) {
        super.readFromIntent(intent);
        // A missing msg_id reads as 0.
        messageId = intent.getLongExtra("msg_id", 0L);
        packageName = intent.getStringExtra("package_name");
    }
}
