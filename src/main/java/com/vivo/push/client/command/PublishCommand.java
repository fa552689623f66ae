package com.vivo.push.client.command;

/** Result of a publish made for a client package. */
public final class PublishCommand extends SubscribeCommand {
    public PublishCommand() {
        super(6);
    }
}
