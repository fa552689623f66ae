package com.vivo.push.client.command;

/** Result of unsubscribing a client package's app topic. */
public final class UnsubscribeCommand extends SubscribeCommand {
    public UnsubscribeCommand() {
        super(3);
    }
}
