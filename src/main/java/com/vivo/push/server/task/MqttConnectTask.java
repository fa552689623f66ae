package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;
import com.vivo.push.server.cache.IpCache;
import com.vivo.push.server.connect.ConnectParamManager;
import com.vivo.push.server.mqtt.MqttAction;

/**
 * Command 1004: connects to the push broker, first registering and fetching the broker addresses
 * when they are missing or a re-register is asked for.
 */
final class MqttConnectTask extends PushTask {

    MqttConnectTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        ConnectCommand connect = (ConnectCommand) command;
        ConnectParamManager params = ConnectParamManager.getInstance(context);
        if (!params.hasCompleteParams() || !IpCache.getInstance(context).hasIps()
                || (connect.isNeedReRegister() && !connect.isNeedRetryIps())) {
            params.init();
            return;
        }
        MqttAction.getInstance(context).connect();
    }
}
