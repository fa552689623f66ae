package com.vivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.analytics.single.CacheRecord;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.storage.EventStorage;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.util.ConfigCache;
import com.vivo.analytics.util.DebugConfig;
import com.vivo.vs.standin.ReportStandIn;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VivoDataReportTest {
    static final String IMMEDIATE = "/client/upload/reportSingleImmediate";
    static final String DELAY = "/client/upload/reportSingleDelay";
    static final String TRACE = "/client/upload/reportTrace";
    static final String MONITOR = "/client/upload/reportMonitor";
    static ReportStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReportStandIn();
        System.setProperty("vs.host.analytics", server.url());
        System.setProperty("vs.host.monitor", server.url());
        // the monitor host is read when the facade is built
        Field instance = VivoDataReport.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("vs.host.analytics");
        System.clearProperty("vs.host.monitor");
    }

    private static VivoDataReport report() {
        return VivoDataReport.getInstance(RuntimeEnvironment.getApplication());
    }

    private static HashMap<String, String> params(String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", value);
        return params;
    }

    @Test
    public void singleImmediateEventIsSentAtOnceWithTheCommonParams() throws Exception {
        report().onSingleImmediateEvent(new SingleEvent("001|001|01|070", "1000", "5", params("banner")));

        JSONObject event = waitForEvent(IMMEDIATE, "001|001|01|070");
        assertEquals("banner", event.getJSONObject("params").getString("source"));
        assertEquals("1000", event.getString("start_time"));
        JSONObject upload = server.uploads.get(IMMEDIATE).get(0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                upload.getJSONObject("common").getString("pkg_name"));
    }

    @Test
    public void singleDelayEventWaitsInItsTableUntilTheReportDelayHasPassed() throws Exception {
        report().onSingleDelayEvent(new SingleEvent("00001|070", "2000", null, params("start")));
        waitFor(() -> queued("00001|070"));
        assertTrue(server.events(DELAY).isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        waitForEvent(DELAY, "00001|070");
        waitFor(() -> !queued("00001|070"));
    }

    @Test
    public void traceEventsGoOutAsSessionsAndCarryTheJumpBeforeThem() throws Exception {
        report().onTraceImediateEvent(new TraceEvent("002|002|01|070", TraceEvent.TYPE_JUMP, params("jump")));
        waitForEvent(TRACE, "002|002|01|070");

        report().onTraceDelayEvent(new TraceEvent("131|001|02|006", TraceEvent.TYPE_COMMON, params("rank")));
        report().onExit();

        JSONObject event = waitForEvent(TRACE, "131|001|02|006");
        assertTrue(event.getString("trace_id").endsWith("002|002|01|070"));
        assertEquals("rank", event.getJSONObject("params").getString("source"));
    }

    @Test
    public void monitorEventIsStoredAndUploaded() throws Exception {
        report().onMonitorImmediateEvent(new SingleEvent("00161|006", "3000", "40", params("exit")));

        JSONObject event = waitForEvent(MONITOR, "00161|006");
        assertEquals("40", event.getString("duration"));
    }

    @Test
    public void singleImmediateEventThatCannotBeSentWaitsInTheQueue() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("vs.host.analytics", "http://127.0.0.1:" + closedPort);
        try {
            report().onSingleImmediateEvent(new SingleEvent("00009|070", "4000", null, params("upload")));
            waitFor(() -> queued("00009|070"));
        } finally {
            System.setProperty("vs.host.analytics", server.url());
        }
    }

    @Test
    public void eventsOnTheServersBlackListAreDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.blackEvents.add("00010|070");
        ConfigCache.getInstance(app).setLastUpdateTime(0);
        SingleManager.getInstance(app).requestConfig();
        waitFor(() -> DebugConfig.getInstance(app).isBlackEvent("00010|070"));

        report().onSingleImmediateEvent(new SingleEvent("00010|070", "5000", null, null));
        report().onSingleImmediateEvent(new SingleEvent("00008|070", "5001", null, null));

        waitForEvent(IMMEDIATE, "00008|070");
        for (JSONObject event : server.events(IMMEDIATE)) {
            assertNotEquals("00010|070", event.getString("event_id"));
        }
    }

    private static boolean queued(String eventId) {
        ArrayList<CacheRecord> records = EventStorage.getInstance(RuntimeEnvironment.getApplication()).queryRecords();
        for (int i = 0; records != null && i < records.size(); i++) {
            if (records.get(i).getContent().contains(eventId)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject waitForEvent(String path, String eventId) throws Exception {
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            for (JSONObject event : server.events(path)) {
                if (eventId.equals(event.optString("event_id"))) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
