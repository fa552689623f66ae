/*
 * Tests the game download service end to end. Each test puts a file on the test server from
 * CoreTests.api() and asks DownloadService.intentDownload for it. It then hands the recorded start
 * intent to a service built by Robolectric, because Robolectric only records started services and
 * does not run them. A local broadcast receiver added before each test logs every status:progress
 * pair in arrival order. ended() scans that log for a terminal status so that waitUntil knows the
 * run is over. The cases cover a full download and unzip, resuming from a .tmp part file, and the
 * unzip-error, download-error, delete-all and unnamed-file paths.
 */
package com.vivo.vs.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.R;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.storage.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class DownloadServiceTest {

    /**
     * The same application context registers the receiver and starts the service, so the service's
     * local broadcasts reach this test's receiver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** Status and progress of each broadcast, e.g. "3:56". */
    private final List<String> broadcasts = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        // The receiver is registered anew for each test. A missing extra reads as -1, so a
        // broadcast without progress is logged as, for example, "3:-1".
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getIntExtra(DownloadService.EXTRA_STATUS, -1) + ":"
                        + intent.getIntExtra(DownloadService.EXTRA_PROGRESS, -1));
            }
        }, new IntentFilter(DownloadService.ACTION_DOWNLOAD_BROAD_CAST));
    }

    /** Hands the intent that the app started on to the service, as the system would. */
    private void deliverStartedService() {
        // This takes the oldest intent that the app started. Each intentDownload or
        // intentDeleteAll call must be followed by exactly one delivery, or a later delivery would
        // pick up a stale intent.
        Intent intent = shadowOf(app).getNextStartedService();
        // A fresh service instance is created for every delivery, so no state carries over between
        // commands.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private boolean ended() {
        for (String b : broadcasts) {
            // Only complete, download error and unzip error end a run. Connected and downloading
            // broadcasts are intermediate and keep the wait going.
            if (b.startsWith(DownloadService.STATUS_COMPLETE + ":") || b.startsWith(DownloadService.STATUS_DOWNLOAD_ERROR + ":")
                    || b.startsWith(DownloadService.STATUS_UNZIP_ERROR + ":")) {
                return true;
            }
        }
        return false;
    }

    /**
     * This builds an archive in memory with index.html first and then the named entry, so every
     * archive holds two files.
     */
    private static byte[] zip(String name, byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html>vs</html>".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
        }
        return bytes.toByteArray();
    }

    @Test
    public void downloadsAndUnzipsTheGameWithProgress() throws Exception {
        // putFile serves the bytes and returns the URL to fetch them from.
        String url = CoreTests.api().putFile("g7.zip", zip("js/game.js", "start()".getBytes("UTF-8")));
        DownloadService.intentDownload(app, url, 7, "v1");
        deliverStartedService();
        CoreTests.waitUntil(this::ended);

        // The broadcast order is checked at both ends: the first is CONNECTED with progress 0, and
        // the last is COMPLETE with progress 0.
        assertEquals(DownloadService.STATUS_CONNECTED + ":0", broadcasts.get(0));
        assertTrue(broadcasts.contains(DownloadService.STATUS_DOWNLOADING + ":100"));
        assertEquals(DownloadService.STATUS_COMPLETE + ":0", broadcasts.get(broadcasts.size() - 1));
        assertTrue(SocketConstant.checkGameExists(7, "v1"));
        String dir = FileUtils.getGameVrsionPathDir(7, "v1");
        assertTrue(new File(dir, "js/game.js").exists());
        // After a good unzip the downloaded archive is no longer in the game directory.
        assertFalse(new File(dir, "g7.zip").exists());
    }

    @Test
    public void aPartFileIsResumedWithARangeRequest() throws Exception {
        // Seeded random bytes barely compress, so the archive stays larger than 60000 bytes. The
        // 60000-byte prefix is therefore a real partial download.
        byte[] data = new byte[100000];
        new Random(1).nextBytes(data);
        byte[] zip = zip("big.bin", data);
        String url = CoreTests.api().putFile("g8.zip", zip);
        File dir = new File(FileUtils.getGameVrsionPathDir(8, "v2"));
        // The part file is named as the archive name plus ".tmp", inside the same game version
        // directory.
        try (FileOutputStream part = new FileOutputStream(new File(dir, "g8.zip.tmp"))) {
            part.write(Arrays.copyOf(zip, 60000));
        }

        DownloadService.intentDownload(app, url, 8, "v2");
        deliverStartedService();
        CoreTests.waitUntil(this::ended);

        String firstProgress = broadcasts.get(1);
        // Entry 1 is the first broadcast after CONNECTED. Its progress must already be at least
        // 60, which a download that restarted from byte zero would not report.
        assertTrue(firstProgress, Integer.parseInt(firstProgress.split(":")[1]) >= 60);
        assertTrue(SocketConstant.checkGameExists(8, "v2"));
    }

    @Test
    public void failuresAreBroadcastAndDeleteAllDropsPartFiles() throws Exception {
        // This body downloads fine but is not an archive, so the run must end in an unzip error.
        String broken = CoreTests.api().putFile("g9.zip", "not a zip".getBytes("UTF-8"));
        DownloadService.intentDownload(app, broken, 9, "v1");
        deliverStartedService();
        CoreTests.waitUntil(this::ended);
        assertTrue(broadcasts.contains(DownloadService.STATUS_UNZIP_ERROR + ":0"));
        // The toast may be posted after the final broadcast, so the test waits for it separately.
        CoreTests.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(UIUtils.getString(R.string.vs_unzip_error), ShadowToast.getTextOfLatestToast());
        // The broken archive is removed even though the unzip failed.
        assertFalse(new File(FileUtils.getGameVrsionPathDir(9, "v1"), "g9.zip").exists());

        broadcasts.clear();
        // An empty part file exists for game 10. Its URL is never put on the server, so the
        // download fails.
        File part = new File(FileUtils.getGameVrsionPathDir(10, "v1"), "g10.zip.tmp");
        new FileOutputStream(part).close();
        String missing = CoreTests.api().url() + "files/g10.zip";
        DownloadService.intentDownload(app, missing, 10, "v1");
        deliverStartedService();
        CoreTests.waitUntil(this::ended);
        assertTrue(broadcasts.contains(DownloadService.STATUS_DOWNLOAD_ERROR + ":0"));
        // A download error leaves the part file in place. Only the delete-all command removes it.
        assertTrue(part.exists());
        DownloadService.intentDeleteAll(app);
        deliverStartedService();
        assertFalse(part.exists());

        broadcasts.clear();
        // A URL ending in files/game must raise the vs_download_null_name toast and send no
        // broadcast at all. This is checked straight after delivery, with no wait.
        DownloadService.intentDownload(app, CoreTests.api().url() + "files/game", 11, "v1");
        deliverStartedService();
        assertEquals(UIUtils.getString(R.string.vs_download_null_name), ShadowToast.getTextOfLatestToast());
        assertTrue(broadcasts.isEmpty());
    }
}
