package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;
import com.vivo.push.config.PushRequestParams;
import com.vivo.push.server.connect.ConnectConfigManager;

/**
 * Commands 0 and 2000: reloads the push hosts and asks the server config; its answer decides
 * whether this package runs the push service and connects (ConfigParseCallback).
 */
final class InitTask extends PushTask {

    InitTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        PushRequestParams.loadIpConfig(context);
        ConnectConfigManager.getInstance(context).requestConfig();
    }
}
