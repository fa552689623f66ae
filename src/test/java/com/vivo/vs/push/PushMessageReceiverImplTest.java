/*
 * A Robolectric test of `PushMessageReceiverImpl.onReceive` under a plain `Application`.
 * `notification()` builds a push intent from a `NotificationCommand`, and the test feeds the
 * receiver one such intent per skip type. Only the one with `OPENAPP` may post a notification.
 */
package com.vivo.vs.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.client.command.NotificationCommand;
import com.vivo.push.core.proto.MqttPublishPayload.MessageInfo;
import com.vivo.push.core.proto.MqttPublishPayload.NotificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageReceiverImplTest {

    /**
     * Builds a push intent: a `NotificationCommand` with the given message id, app id 105, a
     * title, text and skip type, written into an intent with the push service's `RECEIVE` action.
     */
    private static Intent notification(long msgId, NotificationInfo.SkipType skipType) {
        NotificationCommand command = new NotificationCommand();
        command.setMessageInfo(MessageInfo.newBuilder().setMsgId(msgId).setAppId(105).build());
        command.setNotificationInfo(NotificationInfo.newBuilder().setTitle("Hi").setContent("Play?").setSkipType(skipType).build());
        Intent intent = new Intent("com.vivo.pushservice.action.RECEIVE");
        command.writeToIntent(intent);
        return intent;
    }

    /** An arrived notification opening the app is posted under id 10001; other skip types are left to the app. */
    @Test
    public void openAppNotificationIsPostedUnderItsIdOthersAreNot() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An `OPENURL` notification posts nothing.
        new PushMessageReceiverImpl().onReceive(app, notification(21, NotificationInfo.SkipType.OPENURL));
        assertEquals(0, shadowOf(nm).size());
        new PushMessageReceiverImpl().onReceive(app, notification(22, NotificationInfo.SkipType.OPENAPP));
        // The posted id is 10001 whatever the message id; here it is 22.
        assertNotNull(shadowOf(nm).getNotification(10001));
        // Only the `OPENAPP` notification was posted, so the manager holds exactly one.
        assertEquals(1, shadowOf(nm).size());
    }
}
