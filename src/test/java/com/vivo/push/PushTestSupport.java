package com.vivo.push;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.vivo.push.config.PushRequestParams;
import com.vivo.push.sdk.service.CommandService;
import com.vivo.push.sdk.service.LinkProxyActivity;
import com.vivo.push.sdk.service.PushService;
import com.vivo.push.server.PushServer;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.mqtt.MqttConnectionManager;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.push.PushServiceImpl;
import com.vivo.vs.standin.PushStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push stand-in (one for the test run) and the pump that runs started services as Android would. */
public final class PushTestSupport {
    private static PushStandIn server;

    private PushTestSupport() {
    }

    /** Starts the stand-in once and points the push hosts (vs.host.push, vs.host.pushstp) at it. */
    public static synchronized PushStandIn server() throws Exception {
        if (server == null) {
            server = PushStandIn.start();
        }
        System.setProperty("vs.host.push", server.url());
        System.setProperty("vs.host.pushstp", server.url());
        PushRequestParams.loadIpConfig(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Declares and registers TestReceiver as this package's push receiver (action RECEIVE). */
    public static void declareReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, TestReceiver.class);
        IntentFilter filter = new IntentFilter("com.vivo.pushservice.action.RECEIVE");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(name, filter);
        app.registerReceiver(new TestReceiver(), filter);
    }

    /** Starts push work as the app does and waits until the app's topic is subscribed and the push server holds this test's application. */
    public static PushStandIn connected() throws Exception {
        final PushStandIn standIn = server();
        declareReceiver();
        BaseApplication.initInstance(RuntimeEnvironment.getApplication());
        new PushServiceImpl().startWork();
        pumpUntil(() -> standIn.topics().contains("app/105") && MqttConnectionManager.isConnected()
                && SubscribeCache.getInstance(RuntimeEnvironment.getApplication()).getByName("com.vivo.vs") != null
                && PushServer.getInstance().getContext() == RuntimeEnvironment.getApplication());
        return standIn;
    }

    /** Runs started push services and trampolines and the main looper until done, at most 30 s. */
    public static void pumpUntil(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String cls = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
                if (cls.equals(PushService.class.getName())) {
                    Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
                } else if (cls.equals(CommandService.class.getName())) {
                    Robolectric.buildService(CommandService.class, intent).create().startCommand(0, 1);
                }
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(LinkProxyActivity.class.getName())) {
                    Robolectric.buildActivity(LinkProxyActivity.class, intent).create();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
