/*
 * A client command with code 20 that carries the id of a message to withdraw. The id travels
 * through the Intent extra "undo_msg_v1", after the base command's own fields.
 */
package com.vivo.push.undomsg;

import android.content.Intent;

import com.vivo.push.client.command.ClientCommand;

/**
 * 撤回消息command
 */
public final class UndoMessageCommand extends ClientCommand {
    /**
     * 参数 需要撤回的消息id
     */
    private long msgId = -1L;

    public UndoMessageCommand() {
        super(20);
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public final void writeToIntent(Intent intent) {
        super.writeToIntent(intent);
        intent.putExtra("undo_msg_v1", this.msgId);
    }

    @Override
    public final void readFromIntent(Intent intent) {
        super.readFromIntent(intent);
        // If the extra is absent, the current id is kept, which is -1 on a new instance. The
        // content then holds its decimal text, e.g. 12345 becomes "12345".
        this.msgId = intent.getLongExtra("undo_msg_v1", this.msgId);
        setContent(String.valueOf(this.msgId));
    }
}
