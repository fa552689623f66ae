/*
 * Handles callbacks from the push SDK. Clicked notifications are ignored, and each arriving
 * notification gets a fixed notify id and a return value chosen by its skip type. Raw message
 * strings are parsed into a PushBean, and only a SignalBean with push type 1 starts a signal sync
 * through RawMessageManager.
 */
package com.vivo.vs.push;

import android.content.Context;

import com.vivo.ic.VLog;
import com.vivo.push.client.NotifyManager;
import com.vivo.push.core.proto.MqttPublishPayload;
import com.vivo.push.sdk.service.PushMessageReceiver;
import com.vivo.vimlib.RawMessageManager;
import com.vivo.vimlib.bean.PushBean;
import com.vivo.vimlib.bean.SignalBean;
import com.vivo.vimlib.bean.parse.PushMessageParser;

public class PushMessageReceiverImpl extends PushMessageReceiver {

    @Override
    public void onNotificationClicked(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo) {
    }

    @Override
    public boolean onNotificationArrived(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo) {
        NotifyManager.setNotifyId(10001);
        // Returns false only for the OPENAPP skip type and true for every other type.
        return notificationInfo.getSkipType() != MqttPublishPayload.NotificationInfo.SkipType.OPENAPP;
    }


    @Override
    public void onMessage(Context context, String data) {
        VLog.d("PushMessageReceiver", "onMessage content = " + data);
        handlePushBean(new PushMessageParser().parseData(data));
    }

    private void handlePushBean(PushBean pushBean) {
        // The parser's result may be null, and such messages are dropped silently.
        if (pushBean == null) {
            return;
        }
        if (pushBean instanceof SignalBean && ((SignalBean) pushBean).getPushType() == 1) {
            RawMessageManager.getInstance().syncPushSignal();
        }
    }
}
