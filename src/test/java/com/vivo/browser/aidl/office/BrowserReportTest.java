package com.vivo.browser.aidl.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.unite.report.ReportCompatManager;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.standin.BrowserReportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;

/** The browser build hands its events to the browser app's report service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserReportTest {
    private BrowserReportService browser;

    @Before
    public void setUp() throws Exception {
        Field instance = ReportCompatManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.initInstance(app);
        GlobalConfig.getInstance().setIsApk(false);
        browser = Robolectric.setupService(BrowserReportService.class);
        Intent intent = new Intent("com.vivo.browser.office.aidl.report").setPackage("com.vivo.browser");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.vivo.browser", BrowserReportService.class.getName()), browser.onBind(intent));
    }

    @Test
    public void eventsWaitForTheBindingThenReachTheBrowserInOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", "7");
        DataReportUtils.onSingleImmediateEvent("001|001|01|070", params);
        DataReportUtils.onTraceDelayEvent("131|001|02|006", DataReportUtils.TYPE_JUMP, null);
        // The binding completes only when the main looper runs, so both events are still waiting.
        assertTrue(browser.events.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // Once bound, an event goes straight to the browser, which brings the count to three and
        // puts it after the two queued ones.
        DataReportUtils.onMonitorDelayEvent("00161|006", null);

        assertEquals(3, browser.events.size());
        assertTrue(browser.events.get(0).startsWith("singleImmediate 001|001|01|070 {"));
        assertTrue(browser.events.get(0).contains("game_id=7"));
        assertTrue(browser.events.get(0).contains("source_pkg="));
        assertTrue(browser.events.get(1).startsWith("traceDelay 131|001|02|006 2 {"));
        // A monitor delay event is recorded by the browser as a singleDelay entry.
        assertTrue(browser.events.get(2).startsWith("singleDelay 00161|006 {"));
    }

    @Test
    public void atMostTwentyEventsWaitForTheBinding() {
        // Twenty-five events are sent before the binding exists. Only twenty reach the browser, so
        // the waiting queue keeps at most twenty and the rest are lost.
        for (int i = 0; i < 25; i++) {
            DataReportUtils.onSingleDelayEvent("00003|070", null);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20, browser.events.size());
    }
}
