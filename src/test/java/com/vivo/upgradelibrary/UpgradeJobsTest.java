/*
 * Drives the upgrade library end to end under Robolectric. Each test publishes a release on
 * UpgradeStandIn, calls versionUpgradeCheck or doStopQuery through UpgradeFactory, then watches
 * what follows: dialogs, toasts, started activities, notifications, the files written, and the
 * queries, reports and downloads the server records. setUp wipes the library's process-wide state
 * with resetLibrary and initialises it again, while the server and the temporary external
 * directory are made once and only have their logs cleared. The library works on background
 * threads and posts to the main looper, so waitFor polls a condition while idling that looper.
 * openDialog turns the started dialog intent into a live activity.
 */
package com.vivo.upgradelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.upgradelibrary.network.CollectNetRequestParamsManager;
import com.vivo.upgradelibrary.network.QueryNetThread;
import com.vivo.upgradelibrary.network.QueryNetThreadFactory;
import com.vivo.upgradelibrary.network.VivoUpgradeBuriedPointHandlerThread;
import com.vivo.upgradelibrary.sharedpreferences.ModifySharedPreferencesManager;
import com.vivo.upgradelibrary.upmode.UpgradeModeSlientDownloadNotifySetup;
import com.vivo.upgradelibrary.upmode.UpgradeWorkingBack;
import com.vivo.upgradelibrary.upmode.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.utils.Singleton;
import com.vivo.vs.R;
import com.vivo.vs.apiservice.UpgradeServiceImpl;
import com.vivo.vs.core.apiservice.upgrade.UpgradeFactory;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.standin.UpgradeStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * The upgrade jobs as the app drives them: UpgradeServiceImpl registered as OfficialSdkImpl does,
 * then UpgradeFactory.newInstance().versionUpgradeCheck / doStopQuery, against the upgrade
 * stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeJobsTest {
    /**
     * Package whose installed version, download file names and FileProvider authority the tests
     * check.
     */
    private static final String PKG = "com.vivo.vs";
    /**
     * Static, so one server serves every test in the JVM; setUp creates it on first use and clears
     * its logs each time.
     */
    private static UpgradeStandIn standIn;
    /**
     * Temporary directory given to Robolectric as external storage; made once alongside standIn,
     * so files from earlier tests stay unless setUp deletes them.
     */
    private static Path external;

    private Application app;
    private Activity host;
    /**
     * Version code the package manager reports for PKG; releases are published relative to it,
     * e.g. installed + 1 is newer and installed alone is the same version.
     */
    private int installed;
    /**
     * Release payload; setUp fills byte i with (byte) (i * 31), so downloaded files can be
     * compared byte for byte.
     */
    private final byte[] apk = new byte[40000];

    @Before
    public void setUp() throws Exception {
        // Only the first test starts the server and points the vs.host.appupgrade and
        // vs.host.upgradeservice properties at it; later tests reuse both.
        if (standIn == null) {
            standIn = new UpgradeStandIn();
            external = Files.createTempDirectory("upgrade-external");
            System.setProperty("vs.host.appupgrade", standIn.url() + "/");
            System.setProperty("vs.host.upgradeservice", standIn.url() + "/");
        }
        // Each test asserts on these logs from zero, e.g. queries.get(0) is its own first query.
        standIn.queries.clear();
        standIn.reports.clear();
        standIn.downloads.clear();
        // Robolectric resets shadow state between tests, so external storage, its mounted state
        // and the StatFs figures are set again each time.
        ShadowEnvironment.setExternalStorageDirectory(external);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives StatFs on the external directory fixed figures of 10000 blocks in total, free and
        // available.
        ShadowStatFs.registerStats(external.toFile(), 10000, 10000, 10000);
        // The external directory persists across tests, so a package or patch left there by an
        // earlier download is removed before this test runs.
        new File(external.toFile(), "Download/upgrade/" + PKG + ".apk").delete();
        new File(external.toFile(), "Download/upgrade/" + PKG + ".patch").delete();
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        app = RuntimeEnvironment.getApplication();
        installed = app.getPackageManager().getPackageInfo(PKG, 0).versionCode;
        // Runs before the init calls below, since it clears the static contexts and singletons
        // they would otherwise reuse.
        resetLibrary();
        // as the app's start does: BaseApplication, OfficialSdkImpl.initActivityStack and initUpgradeService
        BaseApplication.initInstance(app);
        ActivityStack.init(app);
        UpgradeFactory.registerProvider(new UpgradeServiceImpl());
        UpgradeFactory.newInstance().initUpgrade();
        // A resumed host activity for versionUpgradeCheck; the force-mode test checks that it
        // finishes on Exit.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void userCheckShowsTheDialogForANewerVersion() throws Exception {
        // One version up at level 1; the asserts below expect its dialog to offer Update now and
        // Ignore.
        standIn.publish(PKG, new UpgradeStandIn.Release(installed + 1, "9.9.9", 1, "Faster matching", apk));

        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_BY_USER);
        // Taken right after the call and before any waiting, so it is the progress dialog the user
        // check shows while the query runs.
        Dialog checking = ShadowDialog.getLatestDialog();
        assertEquals("Checking for updates…", text(checking, com.vivo.vs.core.R.id.dialog_progress_message));
        VivoUpgradeActivityDialog dialog = openDialog().get();

        // Once the answer arrives, the progress dialog is dismissed before the upgrade dialog
        // shows.
        assertFalse(checking.isShowing());
        assertEquals("New version found", text(dialog, R.id.vivo_upgrade_title));
        assertEquals("Version: 9.9.9", text(dialog, R.id.vivo_upgrade_version));
        assertEquals("Faster matching", text(dialog, R.id.vivo_upgrade_message));
        assertEquals("Update now", text(dialog, R.id.vivo_upgrade_ok));
        assertEquals("Ignore", text(dialog, R.id.vivo_upgrade_cancel));
        // The single-button layout is hidden, so both buttons are offered.
        assertEquals(View.GONE, dialog.findViewById(R.id.vivo_upgrade_singleBtnLayout).getVisibility());
        // The query carries the installed version code, and manual is 1 because the check was
        // CHECK_BY_USER.
        Map<String, String> query = standIn.queries.get(0);
        assertEquals(String.valueOf(installed), query.get("versionCode"));
        assertEquals("1", query.get("manual"));
    }

    @Test
    public void userCheckSaysTheAppIsUpToDate() throws Exception {
        // Same version code as installed, so there is no newer release; a user check then only
        // toasts and starts no activity.
        standIn.publish(PKG, new UpgradeStandIn.Release(installed, "1.1.4.0", 1, "same", apk));

        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_BY_USER);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchCheckInForceModeOffersOnlyUpdateOrExit() throws Exception {
        // Level 3 is published here, and the asserts expect the forced-update dialog.
        standIn.publish(PKG, new UpgradeStandIn.Release(installed + 2, "10.0", 3, "Must update", apk));

        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_WHEN_LAUNCH);
        VivoUpgradeActivityDialog dialog = openDialog().get();

        assertEquals("Update", text(dialog, R.id.vivo_upgrade_ok));
        assertEquals("Exit", text(dialog, R.id.vivo_upgrade_cancel));
        // In this mode the dialog has no option to silence reminders.
        assertEquals(View.GONE, dialog.findViewById(R.id.vivo_upgrade_no_more_warning).getVisibility());
        // Exit finishes the dialog and the host activity with it.
        dialog.findViewById(R.id.vivo_upgrade_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(host.isFinishing());
    }

    @Test
    public void launchCheckInSilentModeDownloadsWithoutDialog() throws Exception {
        // The network type matters: the mobile-data test shows the same level 2 release opening a
        // dialog instead.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        standIn.publish(PKG, new UpgradeStandIn.Release(installed + 1, "9.9.9", 2, "Silent", apk));

        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_WHEN_LAUNCH);
        File target = new File(UpgradeModleConfig.DOWNLOAD_FILE_PATH + PKG + ".apk");
        // Waits until the server has served the download and the silent download's progress is
        // over, so the file is complete when read.
        waitFor(() -> !standIn.downloads.isEmpty() && UpgradeModeSlientDownloadNotifySetup.isFormerProgressOver());

        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // No dialog activity was started and no notification was left behind.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notificationManager().getActiveNotifications().length == 0);
    }

    @Test
    public void downloadResumesInBackgroundWithProgressNotificationThenInstalls() throws Exception {
        standIn.publish(PKG, new UpgradeStandIn.Release(installed + 1, "9.9.9", 1, "Resume", apk));
        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_BY_USER);
        // The controller is kept so the dialog can be destroyed later while the download carries
        // on.
        ActivityController<VivoUpgradeActivityDialog> controller = openDialog();
        VivoUpgradeActivityDialog dialog = controller.get();
        // half of the package is left from an earlier run
        String durl = standIn.url() + "/download/" + PKG + ".apk";
        // The partial file is named from the absolute hash of the download URL under
        // filesDir/downloadopt, where the test expects the library to look for a resumable
        // download; it holds the first 20000 of the 40000 bytes.
        File temp = new File(app.getFilesDir(), "downloadopt/uppre-" + Math.abs(durl.hashCode()));
        temp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(apk, 0, apk.length / 2);
        }

        // Holding the server's downloads keeps progress at the resumed half while the dialog is
        // checked.
        standIn.holdDownloads();
        dialog.findViewById(R.id.vivo_upgrade_ok).performClick();
        // Runs the posted progress update so the bar and label show it.
        shadowOf(Looper.getMainLooper()).idle();
        // 20000 of 40000 bytes already on disk gives 50 on the bar and 50.00% in the label, and
        // the OK button becomes a background-download button.
        assertEquals(50, ((ProgressBar) dialog.findViewById(R.id.vivo_upgrade_update_dialog_download_progress_bar)).getProgress());
        assertEquals("50.00%", text(dialog, R.id.vivo_upgrade_update_dialog_download_progress));
        assertEquals("Download in background", text(dialog, R.id.vivo_upgrade_ok));

        // A second click on the same button sends the download to the background: the dialog
        // finishes, and a progress notification with id 10000000 carries the same 50.
        dialog.findViewById(R.id.vivo_upgrade_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        Notification progress = shadowOf(notificationManager()).getNotification(10000000);
        assertEquals(50, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // Ends the dialog's lifecycle before the download resumes, so the rest of the job runs
        // without the activity.
        controller.pause().stop().destroy();

        // Lets the held download finish; the install intent is the sign that the job is done.
        standIn.releaseDownloads();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);

        // Exactly one download request, with its range starting at 20000, so the half on disk was
        // resumed and not fetched again.
        assertEquals(Arrays.asList(PKG + ".apk bytes=" + apk.length / 2 + "-"), standIn.downloads);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install is a view intent for an APK served through the package's upgrade
        // FileProvider, with read permission granted.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(PKG + ".upgrade.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The finished file equals the whole payload, so the resumed half was joined after the
        // earlier half in order.
        assertArrayEquals(apk, Files.readAllBytes(new File(UpgradeModleConfig.DOWNLOAD_FILE_PATH + PKG + ".apk").toPath()));
        // Completion removes the progress notification.
        assertTrue(notificationManager().getActiveNotifications().length == 0);
    }

    @Test
    public void progressWhileNotificationsWereNeverEnabledPostsNoNotification() {
        UpgrageModleHelper.sContext = app; // as the first check leaves it
        // Reports 30% progress straight to UpgradeWorkingBack before any download has enabled
        // notifications; after idling the main looper, none may be posted.
        UpgradeWorkingBack.getInstance(app).OnDownloadTaskWorkingBack(30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notificationManager().getActiveNotifications().length);
    }

    @Test
    public void downloadOfAPatchBuildsTheNewPackageAndInstallsIt() throws Exception {
        // The new payload differs from apk at every 97th byte (0, 97, 194, ...), each XORed with
        // 0x55, so a patch must change exactly those bytes to rebuild it.
        byte[] newer = apk.clone();
        for (int i = 0; i < newer.length; i += 97) {
            newer[i] ^= 0x55;
        }
        File installedApk = new File(app.getFilesDir(), "installed.apk");
        // The installed APK's bytes equal apk, and sourceDir points at them, so the library has a
        // real installed package to apply the patch to.
        Files.write(installedApk.toPath(), apk);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.sourceDir = installedApk.getPath();
        // The installed version is published next to the newer one; the downloads asserted below
        // show a patch named after the installed version code.
        standIn.publish(PKG, new UpgradeStandIn.Release(installed, "1.1.4.0", 1, "Installed", apk));
        standIn.publish(PKG, new UpgradeStandIn.Release(installed + 1, "9.9.9", 1, "Patch", newer));
        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_BY_USER);

        openDialog().get().findViewById(R.id.vivo_upgrade_ok).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);

        // Only the patch was downloaded, never the full package.
        assertEquals(Arrays.asList(PKG + "-" + installed + ".patch"), standIn.downloads);
        // The install points at the rebuilt .apk, which equals newer, and the patch file is
        // deleted once it has been applied.
        assertTrue(install[0].getData().getPath().endsWith(PKG + ".apk"));
        assertArrayEquals(newer, Files.readAllBytes(new File(UpgradeModleConfig.DOWNLOAD_FILE_PATH + PKG + ".apk").toPath()));
        assertFalse(new File(UpgradeModleConfig.DOWNLOAD_FILE_PATH + PKG + ".patch").exists());
    }

    @Test
    public void aPatchedPackageWithAWrongMd5IsNotInstalled() throws Exception {
        File installedApk = new File(app.getFilesDir(), "installed.apk");
        Files.write(installedApk.toPath(), apk);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.sourceDir = installedApk.getPath();
        standIn.publish(PKG, new UpgradeStandIn.Release(installed, "1.1.4.0", 1, "Installed", apk));
        // The new package is all zeros and its announced md5 is that of a one-byte array, so the
        // package rebuilt from the patch cannot match.
        UpgradeStandIn.Release release = new UpgradeStandIn.Release(installed + 1, "9.9.9", 1, "Bad patch", new byte[apk.length]);
        release.apkMd5 = UpgradeStandIn.md5(new byte[1]);
        standIn.publish(PKG, release);
        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_BY_USER);

        openDialog().get().findViewById(R.id.vivo_upgrade_ok).performClick();
        // Waits for either outcome so a wrongly started install shows up at once; peek leaves the
        // intent in place for the assert below.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(app).peekNextStartedActivity() != null);

        // Nothing was installed, the patch was still the only download, and the check failure was
        // toasted.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList(PKG + "-" + installed + ".patch"), standIn.downloads);
        assertEquals("The downloaded package failed its check", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithAWrongMd5IsNotInstalled() throws Exception {
        UpgradeStandIn.Release release = new UpgradeStandIn.Release(installed + 1, "9.9.9", 1, "Bad", apk);
        // The full package is served but announced with the md5 of a one-byte array, so the check
        // after download fails and no install starts.
        release.apkMd5 = UpgradeStandIn.md5(new byte[1]);
        standIn.publish(PKG, release);
        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_BY_USER);
        VivoUpgradeActivityDialog dialog = openDialog().get();

        dialog.findViewById(R.id.vivo_upgrade_ok).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("The downloaded package failed its check", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void doStopQueryCancelsTheRunningQuery() throws Exception {
        standIn.publish(PKG, new UpgradeStandIn.Release(installed + 1, "9.9.9", 1, "Stopped", apk));

        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_BY_USER);
        // Stopped straight after the check starts, before its answer can be handled.
        UpgradeFactory.newInstance().doStopQuery();
        // Done when the server has seen the query and no QueryNetThread is still alive; the extra
        // idle runs anything that thread posted.
        waitFor(() -> !standIn.queries.isEmpty() && !queryThreadAlive());
        shadowOf(Looper.getMainLooper()).idle();

        // A cancelled query shows neither the dialog nor a toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyticsReportTheInstalledThenTheReceivedAndTheIgnoredUpdate() throws Exception {
        // Same version first, so the only report is the one for the installed version.
        standIn.publish(PKG, new UpgradeStandIn.Release(installed, "1.1.4.0", 1, "Installed", apk));
        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_BY_USER);
        // the installed report is followed by the report thread's quit; the next report waits for it
        waitFor(() -> standIn.reports.size() == 1 && !reportThreadAlive());
        // Then a newer release, whose dialog is ignored, adds two more reports.
        standIn.publish(PKG, new UpgradeStandIn.Release(installed + 1, "9.9.9", 1, "Report", apk));
        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_BY_USER);
        VivoUpgradeActivityDialog dialog = openDialog().get();

        dialog.findViewById(R.id.vivo_upgrade_cancel).performClick();
        // Ignore finishes the dialog; three reports in all.
        waitFor(() -> standIn.reports.size() == 3);

        // Each report is reduced to origin:targetVerCode:manual and must name PKG.
        List<String> origins = new ArrayList<>();
        for (Map<String, String> report : standIn.reports) {
            origins.add(report.get("origin") + ":" + report.get("targetVerCode") + ":" + report.get("manual"));
            assertEquals(PKG, report.get("pkgName"));
        }
        int next = installed + 1;
        // Expects origin 14 for the installed version with manual 0, then 10 and 12 for the newer
        // version with manual 1, in that order.
        assertEquals(Arrays.asList("14:" + installed + ":0", "10:" + next + ":1", "12:" + next + ":1"), origins);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void onMobileDataASilentLevelBecomesNormalAndAutomaticChecksPromptOncePerDay() throws Exception {
        // On mobile data a level 2 release does not download silently; a dialog with the 7-day
        // option opens instead.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        standIn.publish(PKG, new UpgradeStandIn.Release(installed + 1, "9.9.9", 2, "Silent", apk));

        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_WHEN_LAUNCH);
        ActivityController<VivoUpgradeActivityDialog> controller = openDialog();
        assertEquals("Don't remind me for 7 days", text(controller.get(), R.id.vivo_upgrade_no_more_warning));
        // Ignore is clicked and the activity destroyed before the second launch check.
        controller.get().findViewById(R.id.vivo_upgrade_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        // A second automatic check the same day still queries the server, making two queries, but
        // opens no dialog and starts no download.
        UpgradeFactory.newInstance().versionUpgradeCheck(host, UpgradeFactory.CHECK_WHEN_LAUNCH);
        waitFor(() -> standIn.queries.size() == 2 && !queryThreadAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(standIn.downloads.isEmpty());
    }

    /**
     * Takes the next started activity, which consumes it, checks that it is
     * VivoUpgradeActivityDialog and builds that activity from the intent; setup() takes it to
     * resumed so its views can be read and clicked.
     */
    private ActivityController<VivoUpgradeActivityDialog> openDialog() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VivoUpgradeActivityDialog.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(VivoUpgradeActivityDialog.class, started[0]).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Activity overload, for a plain Dialog such as the checking progress dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Makes the active network a connected one of the given ConnectivityManager type; the mode
     * tests switch between Wi-Fi and mobile with it.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * True while any live thread is a QueryNetThread.
     */
    private static boolean queryThreadAlive() {
        return threadAlive(thread -> thread instanceof QueryNetThread);
    }

    /**
     * The report thread is found by its TAG name, not by its class.
     */
    private static boolean reportThreadAlive() {
        return threadAlive(thread -> VivoUpgradeBuriedPointHandlerThread.TAG.equals(thread.getName()));
    }

    /**
     * Scans every thread Thread.getAllStackTraces knows; returns true at the first live match and
     * false if there is none.
     */
    private static boolean threadAlive(Predicate<Thread> which) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (which.test(thread) && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline 10 s from now; the condition gets one more check after the deadline passes,
        // then the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Background threads post results to the main looper, which only runs when idled, so
            // each round idles it first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Sleeps 20 ms so background threads can make progress between rounds.
            Thread.sleep(20);
        }
    }

    /** The library keeps process-wide state; each test starts it afresh, as a new process would. */
    private void resetLibrary() throws Exception {
        // The static context is cleared before releaseInstance, which is private and so is called
        // by reflection.
        UpgrageModleHelper.sContext = null;
        Method release = UpgrageModleHelper.class.getDeclaredMethod("releaseInstance");
        release.setAccessible(true);
        release.invoke(null);
        // Private static contexts and singleton holders are reached by reflection, since nothing
        // public clears them.
        setStatic(CollectNetRequestParamsManager.class, "sContext", null);
        setStatic(UpgradeWorkingBack.class, "sContext", null);
        Field workingBack = UpgradeWorkingBack.class.getDeclaredField("sSingletonInstance");
        workingBack.setAccessible(true);
        ((Singleton<?>) workingBack.get(null)).releaseInstance();
        // Removes any notification an earlier test's download left behind.
        UpgradeWorkingBack.forceCancelNotification(app);
        UpgradeModleConfig.releaseInstance();
        ModifySharedPreferencesManager.getInstance().releaseManager();
        QueryNetThreadFactory.releaseInstance();
        VivoUpgradeBuriedPointHandlerThread.releaseThread();
        VivoUpgradeActivityDialog.resetActivityState();
        VivoUpgradeActivityDialog.handleRemoveActivityState();
        // Marks the silent-download progress as over, the state the silent-mode test waits for
        // isFormerProgressOver to report.
        UpgradeModeSlientDownloadNotifySetup.setOverState();
    }

    /**
     * Sets a private static field by name; throws if no such field exists.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
