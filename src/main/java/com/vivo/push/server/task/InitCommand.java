package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;

/** Command 0: start the push service (server config, registration, connect). */
public final class InitCommand extends PushCommand {
    public InitCommand() {
        super(0);
    }
}
