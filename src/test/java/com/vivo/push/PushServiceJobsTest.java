/*
 * Runs push jobs end to end against a PushStandIn server. PushTestSupport.connected starts work
 * and pumps services until the app topic app/105 is subscribed. Each test then publishes
 * serialized MessageInfo messages to that topic and pumps until the effect shows. NAME_ASCENDING
 * makes j01 to j05 run before j90, whose retry leaves the broker address list empty. All methods
 * share the server, the caches and the connection.
 */
package com.vivo.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.google.protobuf.ByteString;
import com.vivo.push.client.PushManager;
import com.vivo.push.core.proto.MqttPublishPayload.CustomInfo;
import com.vivo.push.core.proto.MqttPublishPayload.MessageInfo;
import com.vivo.push.core.proto.MqttPublishPayload.MessageInfo.MessageType;
import com.vivo.push.core.proto.MqttPublishPayload.NotificationInfo;
import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.PushPackageUtils;
import com.vivo.push.server.cache.IpCache;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.connect.ConnectParamManager;
import com.vivo.push.server.security.UndoMsgPool;
import com.vivo.push.server.task.RetryCommand;
import com.vivo.push.util.DeviceInfo2;
import com.vivo.vs.push.PushServiceImpl;
import com.vivo.vs.standin.PushStandIn;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push jobs over the stand-in push server, in order (later ones use the connection). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushServiceJobsTest {

    /**
     * Every message carries app id 105, matching the app/105 topic that publish uses. Callers may
     * set a target type and then build.
     */
    private static MessageInfo.Builder message(long msgId, MessageType type, ByteString body) {
        return MessageInfo.newBuilder().setMsgId(msgId).setAppId(105).setMessageType(type).setPushMessage(body);
    }

    private static void publish(PushStandIn server, MessageInfo info) throws Exception {
        // The message is addressed to the client id held by ConnectParamManager, the id this
        // device connected with.
        String clientId = ConnectParamManager.getInstance(RuntimeEnvironment.getApplication()).getParams().getClientId();
        server.publish(clientId, "app/105", info.toByteArray(), 1);
    }

    /** Start work reads /cfg, registers (/reg, /ip), connects, syncs, subscribes. */
    @Test
    public void j01_startWorkRegistersConnectsAndSubscribesTheApp() throws Exception {
        PushStandIn server = PushTestSupport.connected();
        Application app = RuntimeEnvironment.getApplication();
        // A subscription to "sver/" plus the ROM version shows the sync step ran.
        assertTrue(server.topics().contains("sver/" + DeviceInfo2.getRomVersion()));
        assertEquals("tcp://127.0.0.1:" + server.mqttPort(), IpCache.getInstance(app).getIpList().get(0));
        assertTrue(ConnectParamManager.getInstance(app).hasCompleteParams());
        assertNotNull(SubscribeCache.getInstance(app).getByName("com.vivo.vs"));
        assertTrue(PushPackageUtils.findAllReceiverPackages(app).contains("com.vivo.vs"));
    }

    /** bindPush binds the app when push is not enabled; the answer enables it. */
    @Test
    public void j02_bindPushEnablesPush() throws Exception {
        PushTestSupport.connected();
        final Application app = RuntimeEnvironment.getApplication();
        // the subscribe answer of the earlier start may have enabled it already
        PushManager.getInstance(app).setEnablePush(false);
        // bindPush must turn the flag back on. pumpUntil fails the test after 30 s if it does not.
        new PushServiceImpl().bindPush();
        PushTestSupport.pumpUntil(() -> PushManager.getInstance(app).isEnablePush());
    }

    /** A pass-through message (decrypted with the session key) reaches the receiver's onMessage; another target type is dropped. */
    @Test
    public void j03_passThroughReachesOnMessage() throws Exception {
        PushStandIn server = PushTestSupport.connected();
        // Message 11 targets ALIAS and must not reach TestReceiver. Message 12 keeps the default
        // target and must.
        publish(server, message(11, MessageType.PENETRATE, ByteString.copyFromUtf8("alias only"))
                .setTargetType(MessageInfo.TargetType.ALIAS).build());
        publish(server, message(12, MessageType.PENETRATE, ByteString.copyFromUtf8("{\"pushType\":1}")).build());
        PushTestSupport.pumpUntil(() -> TestReceiver.MESSAGES.contains("{\"pushType\":1}"));
        // Message 11 was published first. Its absence is checked only once message 12 has arrived.
        assertFalse(TestReceiver.MESSAGES.contains("alias only"));
    }

    /** A notification passes the cooling delay and is posted under the receiver's notify id. */
    @Test
    public void j04_notificationIsPosted() throws Exception {
        PushStandIn server = PushTestSupport.connected();
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationInfo info = NotificationInfo.newBuilder().setTitle("Hi").setContent("A game invite")
                .setSkipType(NotificationInfo.SkipType.OPENAPP).build();
        publish(server, message(13, MessageType.NOTIFICATION, info.toByteString()).build());
        // Polls the shadow NotificationManager until id 10001 holds a notification.
        PushTestSupport.pumpUntil(() -> shadowOf(nm).getNotification(10001) != null);
    }

    /** Control code 6 undoes a message; code 2 reports the push preferences (1004). */
    @Test
    public void j05_controlMessagesUndoAndReport() throws Exception {
        final PushStandIn server = PushTestSupport.connected();
        // messageID 99 in the undo content is the id expected in UndoMsgPool for this app's
        // package.
        CustomInfo undo = CustomInfo.newBuilder().setCode(6).setContent(ByteString.copyFromUtf8("{\"messageID\":99}")).build();
        publish(server, message(14, MessageType.INNERPENETRATE, undo.toByteString()).build());
        CustomInfo report = CustomInfo.newBuilder().setCode(2).build();
        publish(server, message(15, MessageType.INNERPENETRATE, report.toByteString()).build());
        // Only the report leaves a visible record on the server (code 1004). The undo is published
        // first and checked in UndoMsgPool once that record shows.
        PushTestSupport.pumpUntil(() -> {
            for (Map<String, String> r : server.reports()) {
                if ("1004".equals(r.get("code"))) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(UndoMsgPool.getInstance().contains("com.vivo.vs", 99));
    }

    /** Retry code 2 disconnects, drops the first broker address and reports 1003 with the code. */
    @Test
    public void j90_retryCodeTwoDropsFirstIp() throws Exception {
        final PushStandIn server = PushTestSupport.connected();
        final Application app = RuntimeEnvironment.getApplication();
        // RetryCommand(2) goes through CommandSender and is carried out by the services that
        // pumpUntil runs.
        CommandSender.send(app, new RetryCommand(2));
        PushTestSupport.pumpUntil(() -> {
            for (Map<String, String> r : server.reports()) {
                if ("1003".equals(r.get("code")) && "2".equals(r.get("logContent"))) {
                    return true;
                }
            }
            return false;
        });
        // The address list is empty once the first address is dropped.
        assertTrue(IpCache.getInstance(app).getIpList().isEmpty());
    }
}
