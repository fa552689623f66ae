package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;

/** Sent to the push package that takes over the push service: it starts there as init (command 0) and syncs. */
public final class SyncCommand extends PushCommand {
    public SyncCommand() {
        super(0);
    }
}
