/*
 * Push receiver for tests that keeps every pass-through message text in MESSAGES, sets the notify
 * id on each arriving notification and returns false from it, and ignores clicks.
 */
package com.vivo.push;

import android.content.Context;

import com.vivo.push.client.NotifyManager;
import com.vivo.push.core.proto.MqttPublishPayload;
import com.vivo.push.sdk.service.PushMessageReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A package's push receiver that records what reaches it (posts notifications like the app's own). */
public class TestReceiver extends PushMessageReceiver {
    /**
     * A copy-on-write list, so callbacks on other threads can add to it while a test reads it.
     */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    @Override
    public void onMessage(Context context, String message) {
        MESSAGES.add(message);
    }

    @Override
    public boolean onNotificationArrived(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo) {
        NotifyManager.setNotifyId(10001);
        return false;
    }

    @Override
    public void onNotificationClicked(Context context, long msgId, MqttPublishPayload.NotificationInfo notificationInfo) {
    }
}
