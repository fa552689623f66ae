/*
 * An eagerly built singleton. refresh works through MqttAction and CommandSender using the
 * PushServer context, so PushServer must already hold a context when refresh runs.
 */
package com.vivo.push.server.connect;

import com.vivo.push.server.PushServer;
import com.vivo.push.server.mqtt.MqttAction;
import com.vivo.push.server.task.ConnectCommand;
import com.vivo.push.sender.CommandSender;

/** Refresh (control code 3): drops the MQTT connection and connects again with fresh broker addresses. */
public final class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        MqttAction.getInstance(PushServer.getInstance().getContext()).disconnect();
        ConnectCommand command = new ConnectCommand();
        // Makes the connect task register again and fetch broker addresses instead of reusing
        // cached ones; the old session is asked to close before the command is sent.
        command.setNeedReRegister(true);
        CommandSender.send(PushServer.getInstance().getContext(), command);
    }
}
