/*
 * A command with id 1003 that carries no extras; PushTaskFactory maps it to no task.
 */
package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;

/** Command 1003: register a client. */
public final class RegisterClientCommand extends PushCommand {
    public RegisterClientCommand() {
        super(1003);
    }
}
