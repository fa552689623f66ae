package com.vivo.push.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.client.NotifyManager;
import com.vivo.push.client.PushManager;
import com.vivo.push.client.command.ClientCommand;
import com.vivo.push.client.command.NotificationCommand;
import com.vivo.push.client.command.SubscribeCommand;
import com.vivo.push.core.proto.MqttPublishPayload;

/**
 * The app's push receiver (action com.vivo.pushservice.action.RECEIVE). Subscribe results set the
 * client's push state; a notification is posted unless onNotificationArrived returns true (the app
 * handles it); pass-through messages come to onMessage through CommandService.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract void onMessage(Context context, String message);

    /** Returns true when the app handles the notification itself and it is not posted. */
    public abstract boolean onNotificationArrived(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo);

    public abstract void onNotificationClicked(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo);

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra(ClientCommand.EXTRA_TYPE, -1);
        if (type == 8 || type == 9) {
            NotificationCommand command = new NotificationCommand(type);
            command.readFromIntent(intent);
            if (command.getNotificationInfo() == null) {
                return;
            }
            if (type == 9) {
                onNotificationClicked(context, command.getMessageId(), command.getNotificationInfo());
                NotifyManager.openApp(context, command.getNotificationInfo());
            } else if (!onNotificationArrived(context, command.getMessageId(), command.getNotificationInfo())) {
                NotifyManager.show(context, command);
            }
        } else if (type == 1 || type == 2 || type == 3) {
            SubscribeCommand command = new SubscribeCommand();
            command.readFromIntent(intent);
            // an app topic result (alias and tag results carry no app id)
            if (command.getAppId() != null && command.getResultCode() >= 0) {
                PushManager.getInstance(context).setEnablePush(type != 3);
            } else if (type == 1) {
                PushManager.getInstance(context).setEnablePush(false);
            }
        } else if (type == 5) {
            PushManager.getInstance(context).setEnablePush(false);
        }
    }
}
