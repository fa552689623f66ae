/*
 * A command with id 2001 and no extras; no task is made for it.
 */
package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;

/** Command 2001: receive. */
public final class ReceiveCommand extends PushCommand {
    public ReceiveCommand() {
        super(2001);
    }
}
