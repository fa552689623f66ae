/*
 * Holds no fields of its own; the command number alone identifies it.
 */
package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;

/** Command 2009: reset. */
public final class ResetCommand extends PushCommand {
    public ResetCommand() {
        super(2009);
    }
}
