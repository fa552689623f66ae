package com.vivo.push.client.command;

/** Result of subscribing a client package's app topic (app/<appId>). */
public final class AppSubscribeCommand extends SubscribeCommand {
    public AppSubscribeCommand() {
        super(1);
    }
}
