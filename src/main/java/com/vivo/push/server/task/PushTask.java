package com.vivo.push.server.task;

import android.content.Context;

import com.vivo.push.command.PushCommand;
import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.PushServer;

/**
 * The work of one command, run on ServiceThread with the push service's context.
 */
public abstract class PushTask implements Runnable {
    protected final Context context;
    private final PushCommand command;

    protected PushTask(PushCommand command) {
        this.command = command;
        this.context = PushServer.getInstance().getContext();
    }

    @Override
    public final void run() {
        doTask(command);
    }

    protected abstract void doTask(PushCommand command);

    /** Sends a further command to this package's push service. */
    protected final void sendCommand(PushCommand command) {
        CommandSender.send(context, command);
    }
}
