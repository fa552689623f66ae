package com.vivo.push.sender;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.client.command.ClientCommand;
import com.vivo.push.command.PushCommand;
import com.vivo.push.server.CommandServerExecutor;
import com.vivo.push.server.PushServer;

/**
 * Sends commands: a PushCommand to this package's push service (CommandServerExecutor.sendCommand)
 * or to another package's push service; a ClientCommand to a client package's receiver.
 */
public final class CommandSender {
    private CommandSender() {
    }

    public static void send(Context context, PushCommand command) {
        PushServer.getInstance().init(context);
        CommandServerExecutor.sendCommand(command);
    }

    /** To the push service of package pkg. */
    public static void send(Context context, String pkg, PushCommand command) {
        Intent intent = new Intent("com.vivo.pushservice.action.METHOD");
        intent.setClassName(pkg, "com.vivo.push.sdk.service.PushService");
        command.writeToIntent(intent);
        context.startService(intent);
    }

    /** To the receiver of package pkg, as a broadcast with the given action. */
    public static void send(Context context, ClientCommand command, String action, String pkg) {
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        command.writeToIntent(intent);
        context.sendBroadcast(intent);
    }
}
