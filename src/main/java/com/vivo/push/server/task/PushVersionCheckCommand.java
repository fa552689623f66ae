package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;

/** Command 2000: check which package runs the push service, then start it as init does. */
public final class PushVersionCheckCommand extends PushCommand {
    public PushVersionCheckCommand() {
        super(2000);
    }
}
