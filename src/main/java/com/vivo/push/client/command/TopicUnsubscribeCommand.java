package com.vivo.push.client.command;

/** Result of unsubscribing alias or tag topics. */
public final class TopicUnsubscribeCommand extends SubscribeCommand {
    public TopicUnsubscribeCommand() {
        super(4);
    }
}
