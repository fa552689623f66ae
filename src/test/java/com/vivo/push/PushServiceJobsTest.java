package com.vivo.push;

import android.app.Application;

import com.vivo.push.server.cache.IpCache;
import com.vivo.push.server.connect.ConnectParamManager;
import com.vivo.push.util.DeviceInfo2;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.push.PushServiceImpl;
import com.vivo.vs.standin.PushStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceJobsTest {

    /** J1, J5-J10: start work registers (/reg, /ip), reads /cfg, connects, syncs and subscribes the app. */
    @Test
    public void startWorkRegistersConnectsAndSubscribesTheApp() throws Exception {
        final PushStandIn server = PushTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        PushTestSupport.declareReceiver(TestReceiver.class);
        BaseApplication.initInstance(app);

        new PushServiceImpl().startWork();

        PushTestSupport.pumpUntil(() -> server.topics().contains("app/105"));
        assertTrue(server.topics().contains("sver/" + DeviceInfo2.getRomVersion()));
        assertEquals("tcp://127.0.0.1:" + server.mqttPort(), IpCache.getInstance(app).getIpList().get(0));
        assertTrue(ConnectParamManager.getInstance(app).hasCompleteParams());
    }
}
