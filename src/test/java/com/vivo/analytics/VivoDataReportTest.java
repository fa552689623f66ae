/*
 * Sends analytics events end to end in the APK build: DataReportUtils calls go through
 * VivoDataReport to one ReportStandIn server shared by the whole class, and its upload paths are
 * the four constants. startServer points both the analytics and monitor hosts at that server. The
 * checks poll rather than block: waitFor retries a condition every 20 ms for up to 10 s.
 * waitForEvent finds an uploaded event by its event_id. queued looks for an event in the local
 * EventStorage table that holds events not yet sent.
 */
package com.vivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.analytics.single.CacheRecord;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.storage.EventStorage;
import com.vivo.analytics.util.ConfigCache;
import com.vivo.analytics.util.DebugConfig;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.unite.report.DataReportCompat;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.standin.ReportStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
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
        // Nulling the static sInstance makes the next report build a fresh facade, so one built
        // earlier against another host is not reused.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("vs.host.analytics");
        System.clearProperty("vs.host.monitor");
    }

    @Before
    public void apkBuild() {
        // The APK flag routes reports through the analytics SDK. BrowserReportTest shows that with
        // the flag false they go to the browser app's service instead.
        BaseApplication.initInstance(RuntimeEnvironment.getApplication());
        GlobalConfig.getInstance().setIsApk(true);
    }

    @After
    public void browserBuildAgain() {
        // The flag is reset after every test so it does not carry into later tests in the same
        // process.
        GlobalConfig.getInstance().setIsApk(false);
    }

    /**
     * Builds a one-entry map under "source", so each test can find its own value again in the
     * uploaded params.
     */
    private static HashMap<String, String> params(String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", value);
        return params;
    }

    @Test
    public void singleImmediateEventIsSentAtOnceWithTheCommonParams() throws Exception {
        DataReportUtils.onSingleImmediateEvent("001|001|01|070", params("banner"));

        JSONObject event = waitForEvent(IMMEDIATE, "001|001|01|070");
        assertEquals("banner", event.getJSONObject("params").getString("source"));
        // The uploaded params also carry source_pkg, which the reporting code adds next to the
        // caller's own entries.
        assertEquals("com.vivo.vs", event.getJSONObject("params").getString("source_pkg"));
        // The first upload on the immediate path has a common block whose pkg_name is the running
        // application's package.
        JSONObject upload = server.uploads.get(IMMEDIATE).get(0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                upload.getJSONObject("common").getString("pkg_name"));
    }

    @Test
    public void singleDelayEventWaitsInItsTableUntilTheReportDelayHasPassed() throws Exception {
        DataReportUtils.onSingleDelayEvent("00001|070", params("start"));
        // A delayed event is stored in the local table first, so at this point the server must not
        // have it yet.
        waitFor(() -> queued("00001|070"));
        assertTrue(server.events(DELAY).isEmpty());

        // Advancing the main looper clock by 61 s lets the scheduled delayed upload run. After
        // that the event reaches the server and leaves the table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        waitForEvent(DELAY, "00001|070");
        waitFor(() -> !queued("00001|070"));
    }

    @Test
    public void traceEventsGoOutAsSessionsAndCarryTheJumpBeforeThem() throws Exception {
        // The jump trace is sent at once, while the later delayed trace stays held until
        // manualReportWhenExit flushes it.
        DataReportUtils.onTraceImmediateEvent("002|002|01|070", DataReportUtils.TYPE_JUMP, params("jump"));
        waitForEvent(TRACE, "002|002|01|070");

        DataReportUtils.onTraceDelayEvent("131|001|02|006", DataReportUtils.TYPE_COMMON, params("rank"));
        DataReportCompat.manualReportWhenExit();

        JSONObject event = waitForEvent(TRACE, "131|001|02|006");
        // The delayed trace's trace_id ends with the id of the jump event sent before it.
        assertTrue(event.getString("trace_id").endsWith("002|002|01|070"));
        assertEquals("rank", event.getJSONObject("params").getString("source"));
    }

    @Test
    public void monitorEventIsStoredAndUploaded() throws Exception {
        DataReportUtils.onMonitorImmediateEvent("00161|006", params("exit"));

        JSONObject event = waitForEvent(MONITOR, "00161|006");
        assertEquals("exit", event.getJSONObject("params").getString("source"));
    }

    @Test
    public void singleImmediateEventThatCannotBeSentWaitsInTheQueue() throws Exception {
        int closedPort;
        // Opening and closing a ServerSocket on port 0 yields a free local port that nothing
        // listens on, so the upload fails and the event has to stay queued.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("vs.host.analytics", "http://127.0.0.1:" + closedPort);
        try {
            DataReportUtils.onSingleImmediateEvent("00009|070", params("upload"));
            waitFor(() -> queued("00009|070"));
        } finally {
            System.setProperty("vs.host.analytics", server.url());
        }
    }

    @Test
    public void eventsOnTheServersBlackListAreDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.blackEvents.add("00010|070");
        // Setting the last config update time to 0 makes the cached config look stale, so
        // requestConfig fetches the server's blacklist again. The test waits until the blacklist
        // applies before sending.
        ConfigCache.getInstance(app).setLastUpdateTime(0);
        SingleManager.getInstance(app).requestConfig();
        waitFor(() -> DebugConfig.getInstance(app).isBlackEvent("00010|070"));

        DataReportUtils.onSingleImmediateEvent("00010|070", null);
        DataReportUtils.onSingleImmediateEvent("00008|070", null);

        // The allowed event goes out after the blacklisted one. Once it has arrived, the
        // blacklisted one would have had its chance, so its absence is meaningful.
        waitForEvent(IMMEDIATE, "00008|070");
        for (JSONObject event : server.events(IMMEDIATE)) {
            assertNotEquals("00010|070", event.getString("event_id"));
        }
    }

    /**
     * Scans every stored record for content containing the id. A null result from queryRecords
     * counts as not queued.
     */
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
        // A one-element array lets the lambda hand the matching event back, since a captured local
        // cannot be reassigned.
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
        // The deadline is 10 s measured with nanoTime. Passing it throws AssertionError, so a
        // missing event fails the test rather than hanging it.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
