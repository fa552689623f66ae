package com.vivo.push;

import android.content.Context;

import com.vivo.push.core.proto.MqttPublishPayload;
import com.vivo.push.sdk.service.PushMessageReceiver;

public class TestReceiver extends PushMessageReceiver {
    @Override
    public void onMessage(Context context, String message) {
    }

    @Override
    public boolean onNotificationArrived(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo) {
        return false;
    }

    @Override
    public void onNotificationClicked(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo) {
    }
}
