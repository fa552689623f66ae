package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.hybrid.game.ui.GameActivity;
import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.unite.report.ReportCompatManager;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.game.module.game.RecentGameManager;
import com.vivo.vs.game.module.game.widget.HomePageHeadView;
import com.vivo.vs.game.module.gamecp.GameCpActivity;
import com.vivo.vs.game.module.gameloading.GameLoadingActivity;
import com.vivo.vs.game.module.gameweb.SingleGameWebActivity;
import com.vivo.vs.game.module.webview.WebViewActivity;
import com.vivo.vs.game.widget.MineOftenGameView;
import com.vivo.vs.standin.BrowserReportService;
import com.vivo.vs.standin.GameApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Taps on the home page, routed by skip type, and the reports of what was seen and tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class, qualifiers = "w360dp-h1600dp")
public class HomeClicksTest {

    /**
     * Each recorded event is a string starting with its trace kind and event id, which reported
     * matches by prefix.
     */
    private BrowserReportService reports;

    /** Reports go to the browser's report service (the app is not the apk build). */
    @Before
    public void reportToTheBrowser() throws Exception {
        // Clears the static singleton, so the next report builds a new manager under the
        // browser-build flag set below, not one left from an earlier test.
        Field instance = ReportCompatManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GlobalConfig.getInstance().setIsApk(false);
        reports = Robolectric.setupService(BrowserReportService.class);
        Intent intent = new Intent("com.vivo.browser.office.aidl.report").setPackage("com.vivo.browser");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.vivo.browser", BrowserReportService.class.getName()), reports.onBind(intent));
    }

    @After
    public void signOut() {
        // Signing in opens a socket that would otherwise outlive the test.
        CoreTests.closeSocket();
    }

    /**
     * Returns true when any event starts with the prefix and contains the part. For example,
     * "traceImmediate 002|002|01|070" with "game_id=931" matches the tap on game 931.
     */
    private boolean reported(String prefix, String part) {
        for (String event : reports.events) {
            if (event.startsWith(prefix) && event.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gamesBannersAndQuickGamesOpenWhereTheirSkipTypeSays() throws Exception {
        GameApiStandIn games = GameTests.games();
        GameTests.game(931, 2);
        GameTests.game(932, 3);
        GameTests.game(933, 3);
        // Game 934 gets a quick-game package name; the test later expects tapping it to start the
        // quick-game platform.
        GameTests.game(934, 3).quickGamePkgName = "com.example.quick934";
        // Only 932's files are installed, so 932 opens directly while 933, also played alone, goes
        // through the loading screen.
        GameTests.install(932, "v1");
        // A showCount of 2 lets both of m931's cards, 931 and 934, appear on its first page.
        games.addModule("m931", 1, "Battles", 931, 934).showCount = 2;
        games.addModule("m932", 3, "Alone", 932, 933);
        GameApiStandIn.Banner banner = new GameApiStandIn.Banner();
        banner.bannerId = "b931";
        banner.type = 2;
        banner.content = "http://127.0.0.1/news931";
        synchronized (CoreTests.api()) {
            games.banners.clear();
            games.banners.add(banner);
        }
        // A platform package is installed with gameCardVersion metadata, so the app finds the
        // quick-game platform on the device.
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.vivo.hybrid";
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = "com.vivo.hybrid";
        platform.applicationInfo.metaData = new Bundle();
        platform.applicationInfo.metaData.putInt("gameCardVersion", 4);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(platform);
        CoreTests.signedIn("clicks931");

        FragmentActivity host = GameHomeTest.gameTab();
        RecyclerView list = GameHomeTest.list(host);
        // m932 is the second module, so once it is bound the rows tapped below exist.
        CoreTests.waitUntil(() -> GameHomeTest.module(list, "m932") != null, 10000, 100);

        // A battle game (skip type 1) opens the matching screen.
        ViewGroup page = (ViewGroup) ((RecyclerView) GameHomeTest.moduleView(list, "m931").findViewById(R.id.recyclerview)).getChildAt(0);
        RecyclerView cards = page.findViewById(R.id.rv_cp);
        GameTests.click(cards.getChildAt(0));
        // started skips intents without a component, such as system requests.
        Intent cp = GameTests.started(host);
        assertEquals(GameCpActivity.class.getName(), cp.getComponent().getClassName());
        assertEquals(931, cp.getIntExtra("gameId", 0));
        // The tap is reported at once; the games seen on the page are reported in a batch.
        assertTrue(reported("traceImmediate 002|002|01|070", "game_id=931"));
        CoreTests.waitUntil(() -> reported("traceDelay 002|002|02|070", "module_id=m931"), 10000, 500);

        // A quick game (skip type 2) goes to the quick-game platform and becomes a recent game,
        // which the home page's recent row (hidden while it held none) shows at once.
        MineOftenGameView recent = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.often_game);
        // The recent row is hidden while there are no recent games, so its later becoming visible
        // shows the quick game was added.
        assertEquals(View.GONE, recent.getVisibility());
        GameTests.click(cards.getChildAt(1));
        assertEquals(GameActivity.class.getName(), GameTests.started(host).getComponent().getClassName());
        // 934 is at index 0, the most recent game.
        assertEquals(934, RecentGameManager.getInstance().getRecentGames(null).get(0).getGameId());
        CoreTests.waitUntil(() -> recent.getVisibility() == View.VISIBLE, 10000, 100);
        assertEquals(934, recent.getDataList().get(0).getGameId());

        // A game played alone (skip type 3) opens at once when its files are there, else loads first.
        ViewGroup rows = GameHomeTest.moduleView(list, "m932").findViewById(R.id.lv_game);
        GameTests.click(rows.getChildAt(0));
        Intent single = GameTests.started(host);
        assertEquals(SingleGameWebActivity.class.getName(), single.getComponent().getClassName());
        // The game URL points into the folder installed for 932 at version v1.
        assertEquals(FileUtils.starGameIndexHtml(932, "v1"), single.getStringExtra("gameUrl"));
        GameTests.click(rows.getChildAt(1));
        Intent loading = GameTests.started(host);
        assertEquals(GameLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(933, loading.getIntExtra("gameId", 0));
        // The where extra is 2, the same value SingleGameTest passes when it opens the loading
        // screen itself.
        assertEquals(2, loading.getIntExtra("where", 0));

        // A web banner opens the page.
        list.scrollToPosition(0);
        CoreTests.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10000, 100);
        // The banner view's first child is a ViewPager, whose first page is b931.
        ViewPager pager = (ViewPager) ((ViewGroup) ((HomePageHeadView) list.findViewHolderForAdapterPosition(0).itemView)
                .getBannerView()).getChildAt(0);
        GameTests.click(pager.getChildAt(0));
        Intent web = GameTests.started(host);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen receives the banner's content URL as its EXTRA_URL.
        assertEquals("http://127.0.0.1/news931", web.getStringExtra(WebViewActivity.EXTRA_URL));
    }
}
