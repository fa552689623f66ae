/*
 * Carries a recall request to the push service as command 2013, with the package name and message
 * id as intent extras.
 */
package com.vivo.push.command.undomsg;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

/** Command 2013: undo (recall) message msg_id of package package_name. */
public final class UndoMsgCommand extends PushCommand {
    private String packageName;
    /**
     * -1 means no message id: it holds both before reading and when the intent has no msg_id.
     */
    private long msgId = -1L;

    public UndoMsgCommand() {
        super(2013);
    }

    @Override
    protected void fillIntent(Intent intent) {
        intent.putExtra("package_name", packageName);
        intent.putExtra("msg_id", msgId);
    }

    @Override
    protected void readIntent(Intent intent) {
        packageName = intent.getStringExtra("package_name");
        msgId = intent.getLongExtra("msg_id", -1L);
    }
}
