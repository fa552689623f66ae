/*
 * Receives push callbacks. Each raw payload string is parsed and logged, and a typed payload of
 * type 1 makes the shared ImClient handle a push notice. Arriving notifications get a fixed notify
 * id, and the result returned depends on their skip type.
 */
package com.vivo.vimlib.push;

import android.content.Context;

import com.vivo.ic.VLog;
import com.vivo.push.client.NotifyManager;
import com.vivo.push.core.proto.MqttPublishPayload;
import com.vivo.push.sdk.service.PushMessageReceiver;

import unnamed.ImClient;
import unnamed.PushPayload;
import unnamed.PushPayloadParser;
import unnamed.TypedPushPayload;

public class PushMessageReceiverImpl extends PushMessageReceiver {
    @Override
    public void onMessage(Context context, String s) {
        VLog.d("PushMessageReceiver", "onMessage content = " + s);
        // The parser's result may be null, and handleMessage returns early in that case.
        handleMessage(new PushPayloadParser().parse(s));
    }

    private void handleMessage(PushPayload message) {
        if (message == null) {
            return;
        }
        // Payloads that are not TypedPushPayload, or typed payloads with any type other than 1,
        // are dropped silently.
        if (message instanceof TypedPushPayload) {
            if (((TypedPushPayload) message).getType() == 1) {
                ImClient.getInstance().handlePushNotice();
            }
        }

    }

    @Override
    public void onNotificationClicked(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo) {

    }

    @Override
    public boolean onNotificationArrived(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo) {
        // The same fixed notify id is set on every arrival, before the skip type is checked.
        NotifyManager.setNotifyId(10001);

        // Returns false only for the OPENAPP skip type and true for every other skip type.
        if (notificationInfo.getSkipType()==MqttPublishPayload.NotificationInfo.SkipType.OPENAPP) {
            return false;
        } else {
            return true;
        }
    }
}
