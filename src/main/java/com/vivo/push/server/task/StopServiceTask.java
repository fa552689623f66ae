/*
 * Stops the MQTT client through MqttAction. It then sends a stop-flagged Intent to the push
 * service of the given package, or of this app's own package when none is given, and logs the
 * process name.
 */
package com.vivo.push.server.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.push.command.PushCommand;
import com.vivo.push.server.mqtt.MqttAction;
import com.vivo.push.util.Logger;

/**
 * Description： 停止客户端服务
 */
public final class StopServiceTask extends PushTask {

    StopServiceTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        // A failure while stopping MQTT is only printed, so the stop Intent is still sent.
        try {
            MqttAction.getInstance(context).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StopServiceCommand cmd = (StopServiceCommand) command;
        stopService(context, cmd.getPackageName());
        Logger.info(context, "[服务停止]进程为:" + context.getPackageName());
    }

    public static void stopService(Context context, String packageName) {
        Intent invokeIntent = new Intent("com.vivo.pushservice.action.METHOD");
        invokeIntent.putExtra("extra_stop_service_flag", 1);
        // In both branches setPackage and setClassName name the same package, so the Intent is
        // explicit.
        if (TextUtils.isEmpty(packageName)) {
            invokeIntent.setPackage(context.getPackageName());
            invokeIntent.setClassName(context.getPackageName(),
                    "com.vivo.push.sdk.service.PushService");
        } else {
            invokeIntent.setPackage(packageName);
            invokeIntent.setClassName(packageName,
                    "com.vivo.push.sdk.service.PushService");
        }
        context.startService(invokeIntent);
    }
}
