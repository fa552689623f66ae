/*
 * Tests the crash collector against a CrashCollectorStandIn server whose URL goes into the
 * vs.host.collector system property. Uncaught exceptions are written to a file, and creating the
 * first activity sends a launch record plus the stored crashes. Records that cannot be sent stay
 * in the file, and the stored list is capped at 30 entries. setUp resets the CrashCollector
 * singleton by reflection, tearDown stops the server and clears the property, and waitFor polls
 * because uploads run off the test thread.
 */
package com.vivo.ic.crashcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.vs.standin.CrashCollectorStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashCollectorTest {
    private CrashCollectorStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new CrashCollectorStandIn();
        // Set before any test creates the collector, so its uploads go to this server.
        System.setProperty("vs.host.collector", server.url());
        app = RuntimeEnvironment.getApplication();
        Field instance = CrashCollector.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("vs.host.collector");
    }

    @Test
    public void uncaughtCrashIsStoredAndUploadedWhenTheFirstPageOpens() throws Exception {
        CrashCollector.getInstance().init(app);
        // The exception escapes the thread and reaches the uncaught-exception handler that init
        // installed. The handler runs on the dying thread, so join returns only after the crash
        // has been written.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        crashing.start();
        crashing.join();

        List stored = CrashCollector.getInstance().readObjectFromFile();
        assertEquals(1, stored.size());
        CollectorInfo crash = (CollectorInfo) stored.get(0);
        // The stored crash carries isCrash 1 and launchType 2, while the launch record sent later
        // carries launchType 1.
        assertEquals(1, crash.isCrash);
        assertEquals(2, crash.launchType);
        assertTrue(crash.crashInfo.contains("boom in a worker"));

        // Creating the first activity triggers the upload of a launch record (isCrash 0) and the
        // stored crash (isCrash 1), so waitFor expects at least two records.
        Robolectric.buildActivity(Activity.class).create();

        waitFor(() -> server.records.size() >= 2);
        Map<String, String> launch = find("0");
        Map<String, String> sent = find("1");
        assertEquals("1", launch.get("launchType"));
        assertEquals(app.getPackageName(), sent.get("pkgName"));
        assertTrue(sent.get("crashInfo").contains("IllegalStateException: boom in a worker"));
        // After a successful send, the crash file vivo.crash under filesDir is gone.
        assertFalse(new File(app.getFilesDir(), "vivo.crash").exists());
    }

    @Test
    public void recordsThatCannotBeSentAreKeptForTheNextLaunch() throws Exception {
        // With the server stopped, every send fails.
        server.stop();
        CrashCollector.getInstance().init(app);
        // The second argument is the process suffix, stored as the package name plus ":remote".
        CrashCollector.getInstance().saveCrashToFile("java.lang.OutOfMemoryError", "remote");

        Robolectric.buildActivity(Activity.class).create();

        // Both the unsent launch record and the crash stay in the file, so it ends with two
        // entries. Their order is not fixed, so the crash is picked out by isCrash below.
        waitFor(() -> {
            List kept = CrashCollector.getInstance().readObjectFromFile();
            return kept != null && kept.size() == 2;
        });
        List kept = CrashCollector.getInstance().readObjectFromFile();
        CollectorInfo crash = (CollectorInfo) (((CollectorInfo) kept.get(0)).isCrash == 1 ? kept.get(0) : kept.get(1));
        assertEquals(app.getPackageName() + ":remote", crash.processName);
    }

    @Test
    public void aCrashSavedAfterTheListOutgrewItsCapLeavesAReadableCappedFile() throws Exception {
        CrashCollector.getInstance().init(app);
        List<CollectorInfo> anrs = new ArrayList<>();
        // Builds 31 entries, one more than the 30 the file keeps, so the list is already over the
        // cap when the next crash is saved.
        for (int i = 0; i < 31; i++) {
            CollectorInfo anr = new CollectorInfo();
            anr.isCrash = 1;
            anr.crashInfo = "ANR " + i;
            anrs.add(anr);
        }
        CrashCollector.getInstance().saveCrashList(anrs);

        CrashCollector.getInstance().saveCrashToFile("java.lang.OutOfMemoryError");

        List kept = CrashCollector.getInstance().readObjectFromFile();
        assertNotNull(kept);
        // After one more crash is saved, 32 entries shrink to 30 and the file still reads back,
        // with the newest crash last at index 29.
        assertEquals(30, kept.size());
        assertEquals("java.lang.OutOfMemoryError", ((CollectorInfo) kept.get(29)).crashInfo);
    }

    /**
     * Returns the first uploaded record whose isCrash field equals the given text. On failure the
     * message lists every record.
     */
    private Map<String, String> find(String isCrash) {
        for (Map<String, String> record : server.records) {
            if (isCrash.equals(record.get("isCrash"))) {
                return record;
            }
        }
        throw new AssertionError("no record with isCrash " + isCrash + " in " + server.records);
    }

    /**
     * Polls every 20 ms for up to 10 s (10_000_000_000 ns), since the uploads run on other
     * threads.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
