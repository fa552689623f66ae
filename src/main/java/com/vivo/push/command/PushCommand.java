package com.vivo.push.command;

import android.content.Intent;

/**
 * A command of the push service, sent to PushService as an intent whose extra "command" holds the
 * id (see CommandServerExecutor.dispatchIntent) and whose other extras hold the command's fields.
 */
public abstract class PushCommand {
    private final int command;

    public PushCommand(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return command;
    }

    public final void writeToIntent(Intent intent) {
        intent.putExtra("command", command);
        fillIntent(intent);
    }

    public final void readFromIntent(Intent intent) {
        readIntent(intent);
    }

    protected void fillIntent(Intent intent) {
    }

    protected void readIntent(Intent intent) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + command + ")";
    }
}
