/*
 * Subscribes the device to a single topic built from the system version; for example, version 3.0
 * gives "sver/3.0". An empty version is logged and ignored. The subscription is attempted only
 * while MQTT is connected, with no request id and no reconnect attempt.
 */
package com.vivo.push.server.task;

import android.text.TextUtils;

import com.vivo.push.command.PushCommand;
import com.vivo.push.server.mqtt.MqttAction;
import com.vivo.push.server.mqtt.MqttConnectionManager;
import com.vivo.push.util.Logger;

final class BindSystemVersionTask extends PushTask {

    BindSystemVersionTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        //1、获取待订阅信息（osVersion）
        BindSystemVersionCommand command0 = (BindSystemVersionCommand) command;
        String systemVersion = command0.getSystemVersion();
        if (TextUtils.isEmpty(systemVersion)) {
            Logger.error(context, "需要订阅的系统信息不存在！");
            return;
        }
        //2、拼接topic
        MqttConnectionManager manager = MqttConnectionManager.getInstance(context);
        if (manager.isConnected()) {
            String[] topic = { "sver/" + systemVersion };
            // The topic string itself is passed as the item that accompanies the subscription.
            MqttAction.getInstance(context).subscribe(null, topic, topic[0]);
        }
    }
}
