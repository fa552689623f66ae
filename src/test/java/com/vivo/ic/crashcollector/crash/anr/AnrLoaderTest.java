/*
 * Checks that AnrLoader reads ANR trace files from the app's anr folder under AppInfo2's base
 * directory. It must upload only a file whose Process line names this package, including a process
 * suffix, and skip another app's file. It must also report the time taken from the file name and
 * remove the folder afterwards. Uploads go to a CrashCollectorStandIn server set through
 * vs.host.collector, and the test polls because loading runs in the background.
 */
package com.vivo.ic.crashcollector.crash.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.util.AppInfo2;
import com.vivo.vs.standin.CrashCollectorStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnrLoaderTest {
    private CrashCollectorStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new CrashCollectorStandIn();
        System.setProperty("vs.host.collector", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("vs.host.collector");
    }

    @Test
    public void anrOfThisAppIsReadFromTheAnrFolderAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashCollector.getInstance().init(app);
        File anrDir = new File(AppInfo2.getBaseDir() + AppInfo2.getAppDir(app) + "/anr/");
        anrDir.mkdirs();
        // A minute in the past. The upload must report exactly this number, and the only place it
        // appears is the text after "@" in the file name.
        long time = System.currentTimeMillis() - 60_000;
        write(new File(anrDir, "system_app_anr@" + time + ".txt"),
                "Process: " + app.getPackageName() + ":remote\nPackage: " + app.getPackageName() + " v340 (1.1.4.0)\n");
        // A second file, one millisecond later, belongs to another app and must be skipped. The
        // final check expects a single record.
        write(new File(anrDir, "system_app_anr@" + (time + 1) + ".txt"),
                "Process: com.other.app\nPackage: com.other.app v1 (1.0)\n");

        AnrLoader.getInstance().init(app);

        waitFor(() -> !server.records.isEmpty());
        Map<String, String> anr = server.records.get(0);
        // crashInfo is the fixed text ANR, not the file contents.
        assertEquals("ANR", anr.get("crashInfo"));
        assertEquals(String.valueOf(time), anr.get("crashTime"));
        assertEquals(app.getPackageName() + ":remote", anr.get("processName"));
        assertFalse(anrDir.exists());
        // Waits until the loader clears isLoading, idling the main looper on each pass. The record
        // count is then checked only after every file has been handled.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !AnrLoader.getInstance().isLoading;
        });
        assertEquals(1, server.records.size());
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /**
     * The same 10 s polling loop as in CrashCollectorTest, with a 20 ms pause between checks.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
