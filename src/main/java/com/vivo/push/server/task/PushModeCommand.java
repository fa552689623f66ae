/*
 * A command with id 2011 and no extras; PushTaskFactory makes no task for it.
 */
package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;

/** Command 2011: push mode. */
public final class PushModeCommand extends PushCommand {
    public PushModeCommand() {
        super(2011);
    }
}
