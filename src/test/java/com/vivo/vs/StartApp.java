/*
 * Runs the whole app end to end under Robolectric against local test servers and saves a picture
 * of each step. startStandIns starts the servers and sets the vs.host.* system properties before
 * any test runs. start() then registers the device's other apps, launches the splash screen and
 * moves from screen to screen through next(), which builds each activity from the intent the
 * previous one started. Between steps waitUntil advances the main looper until the screen shows
 * server data, and save writes the window to a PNG; accounts and api carry state from setup into
 * the test.
 */
package com.vivo.vs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.vs.core.unite.login.LoginHelper;
import com.vivo.vs.core.unite.login.SimpleLoginResult;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.game.widget.pullzoom.PullZoomRecyclerView;
import com.vivo.vs.main.module.blacklist.BlackListActivity;
import com.vivo.vs.main.module.main.MainActivity;
import com.vivo.vs.main.module.setting.SettingActivity;
import com.vivo.vs.mine.module.mine.MineFragment;
import com.vivo.vs.module.splash.SplashActivity;
import com.vivo.vs.standin.AccomMineStandIn;
import com.vivo.vs.standin.AccountAppStandIn;
import com.vivo.vs.standin.AccountServerStandIn;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.BattleStandIn;
import com.vivo.vs.standin.BrowserReportService;
import com.vivo.vs.standin.CrashCollectorStandIn;
import com.vivo.vs.standin.GameApiStandIn;
import com.vivo.vs.standin.HybridPlatformStandIn;
import com.vivo.vs.standin.MainApiStandIn;
import com.vivo.vs.standin.PushStandIn;
import com.vivo.vs.standin.ReportStandIn;
import com.vivo.vs.standin.StandInImServer;
import com.vivo.vs.standin.UpgradeStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start command (README): runs the app as Android does, under Robolectric: MyApplication from
 * the manifest, then the launcher activity, with every stand-in of stubs/com/vivo/vs/standin
 * running and the vs.host.* properties pointing at them. It follows the launcher to the main page,
 * its tabs, the settings and the black list, and saves a PNG of each screen under target/screens/.
 * Run it with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static AccountServerStandIn accounts;
    /**
     * Kept so the test can read the signed-in user's server record and add a blacklisted rival to
     * it.
     */
    private static ApiStandIn api;

    /** The servers run before MyApplication starts, which reads most hosts once. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        // Kept in a local so the games and the module can be added once every server is up.
        GameApiStandIn games = GameApiStandIn.shared();
        api = MainApiStandIn.shared();
        AccomMineStandIn.shared();
        new StandInImServer(BattleStandIn.shared()).useForApp();
        PushStandIn push = PushStandIn.start();
        // Both push hosts point at the same push server.
        System.setProperty("vs.host.push", push.url());
        System.setProperty("vs.host.pushstp", push.url());
        UpgradeStandIn upgrade = new UpgradeStandIn();
        // The two upgrade hosts get a trailing slash; every other host here is set without one.
        System.setProperty("vs.host.appupgrade", upgrade.url() + "/");
        System.setProperty("vs.host.upgradeservice", upgrade.url() + "/");
        ReportStandIn report = new ReportStandIn();
        System.setProperty("vs.host.analytics", report.url());
        System.setProperty("vs.host.monitor", report.url());
        System.setProperty("vs.host.collector", new CrashCollectorStandIn().url());
        accounts = new AccountServerStandIn();
        System.setProperty("vs.host.accounts", accounts.url());

        // Adds four games with ids 1 to 4, and the "hot" module below lists all four, so the main
        // page's game list has items to show.
        for (int id = 1; id <= 4; id++) {
            games.addGame(id, "Game " + id, 2, "", "1");
        }
        games.addModule("hot", 1, "Hot battles", 1, 2, 3, 4);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The other apps are registered before launch so the app finds them when it starts; the
        // account app is then signed in as "player".
        AccountAppStandIn accountApp = hostApps(app);
        accountApp.signIn("player");

        // Resolves the launcher activity from the manifest, the way a home screen would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        save(splash, "1-launcher");
        // Advances the main looper's clock by one second so the splash's delayed steps run before
        // next() looks for the activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = next(splash, MainActivity.class);
        // The pull-zoom view wraps the RecyclerView that holds the adapter.
        RecyclerView games = ((PullZoomRecyclerView) main.findViewById(com.vivo.vs.game.R.id.rv_game_module))
                .getRecyclerView();
        waitUntil(() -> games.getAdapter() != null && games.getAdapter().getItemCount() > 1);
        save(main, "2-main-games");

        // Signing in, as tapping a game does: the account app's user on the API and battle servers.
        final boolean[] signedIn = new boolean[1];
        // The callback can only write to an effectively final local, so success is recorded in a
        // one-element array.
        LoginHelper.getInstance().setLoginResult(new SimpleLoginResult() {
            @Override
            public void onLoginSucceeded() {
                signedIn[0] = true;
            }
        }).setLoginInBack(false).execute(main);
        waitUntil(() -> signedIn[0]);

        // Finds the server's record of the user id the app stored after login; its nickname is
        // what the mine tab should show.
        ApiStandIn.User me = api.users.get(CorePreferencesManager.getUserInfoBean().getUserId());
        main.findViewById(com.vivo.vs.main.R.id.tab_mine).performClick();
        // Idling commits the fragment switch that the tab click started.
        shadowOf(Looper.getMainLooper()).idle();
        View mine = null;
        // Keeps the view of the last MineFragment found; if there is none, mine stays null and the
        // next line fails.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            mine = tab instanceof MineFragment ? tab.getView() : mine;
        }
        TextView name = mine.findViewById(com.vivo.vs.mine.R.id.tv_name);
        waitUntil(() -> me.nickName.equals(name.getText().toString()));
        save(main, "3-main-mine");
        // The accompany tab is visited only when the main page shows it.
        if (main.findViewById(com.vivo.vs.main.R.id.tab_accom).getVisibility() == View.VISIBLE) {
            main.findViewById(com.vivo.vs.main.R.id.tab_accom).performClick();
            save(main, "3-main-accompany");
        }

        // The app ignores a second tap within 500 ms, so it waits past that before tapping
        // settings.
        Thread.sleep(510);
        mine.findViewById(com.vivo.vs.mine.R.id.rl_set).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        save(setting, "4-settings");

        ApiStandIn.User rival = api.addUser("open-rival", "rival");
        // The blacklist is changed while holding api's monitor, so the edit does not interleave
        // with other code that synchronizes on api.
        synchronized (api) {
            me.blacklist.add(rival.userId);
        }
        setting.findViewById(com.vivo.vs.main.R.id.rl_blacklist).performClick();
        BlackListActivity blackList = next(setting, BlackListActivity.class);
        ListView list = blackList.findViewById(com.vivo.vs.main.R.id.lv_blacklist);
        // Exactly one entry is expected: the rival just added.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        save(blackList, "5-blacklist");
    }

    /** The device's other apps: the account app, the quick-game platform and the browser's report service. */
    private static AccountAppStandIn hostApps(Application app) {
        AccountAppStandIn accountApp = new AccountAppStandIn(app, accounts);
        // Installing a package with this name and versionCode makes the account app appear
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.evmerel.account";
        info.versionCode = 5100;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Registers the account type with AccountManager so account lookups for it are answered.
        shadowOf(AccountManager.get(app)).addAuthenticator(AccountAppStandIn.ACCOUNT_TYPE);
        // Each call maps a bind intent to a component and a binder, so bindService for that intent
        // connects to the given in-process service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.evmerel.account.aidlService").setPackage("com.evmerel.account"),
                new ComponentName("com.evmerel.account", "com.evmerel.account.AidlService"), accountApp);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.vivo.hybrid.main.BindHybrid").setPackage("com.vivo.hybrid"),
                new ComponentName("com.vivo.hybrid", "com.vivo.hybrid.main.HybridService"),
                new HybridPlatformStandIn(app));
        Intent report = new Intent("com.vivo.browser.office.aidl.report").setPackage("com.vivo.browser");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(report,
                new ComponentName("com.vivo.browser", BrowserReportService.class.getName()),
                Robolectric.setupService(BrowserReportService.class).onBind(report));
        return accountApp;
    }

    /**
     * Takes the next intent the from activity started (each intent is returned once) and fails
     * unless it targets expected; otherwise it builds and sets up that activity from the intent,
     * so the extras come along.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper (100 ms of its clock a round) until done, at most 20 s. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked only after a round, so at least one round always runs.
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper's clock 100 ms and then sleeps 10 ms of real time so
            // server and background threads can progress; with rounds of about 10 ms, 20 s of real
            // time can reach roughly 2000 rounds, or about 200 s of looper clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        } while (!done.getAsBoolean());
    }

    /** Draws the activity's window as it stands into target/screens/NAME.png. */
    private static void save(Activity activity, String name) throws IOException {
        // Runs pending main-looper work first so layout and data updates are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if needed; a file of the same name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
