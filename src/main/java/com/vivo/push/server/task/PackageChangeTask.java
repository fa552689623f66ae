package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;
import com.vivo.push.server.mqtt.MqttConnectionManager;
import com.vivo.push.server.security.PushSyncHelper;

/**
 * Commands 1006-1008 (package added, removed, replaced): while connected, the subscriptions are
 * synced with the installed push apps (new apps bound, removed or changed ones rebound or unbound).
 */
final class PackageChangeTask extends PushTask {

    PackageChangeTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        if (MqttConnectionManager.isConnected()) {
            PushSyncHelper.syncPushApps(context);
        }
    }
}
