package com.vivo.vs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vivo.vimlib.VimManager;
import com.vivo.vimlib.message.TextMessage;
import com.vivo.vimlib.model.Message;
import com.vivo.vimlib.provider.VimConversationTable;
import com.vivo.vimlib.provider.VimRecordTable;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.base.ui.BaseFragment;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.game.GameTests;
import com.vivo.vs.game.module.game.GameFragment;
import com.vivo.vs.game.widget.pullzoom.PullZoomRecyclerView;
import com.vivo.vs.main.module.main.MainActivity;
import com.vivo.vs.main.widget.BrowserGuideDialog;
import com.vivo.vs.mine.module.mine.MineFragment;
import com.vivo.vs.module.splash.SplashActivity;
import com.vivo.vs.standin.MainApiStandIn;
import com.vivo.vs.standin.StandInImServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The start (launcher to main page), the tabs, the unread count and leaving the main page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read once per test instance; the tests use it to check which broadcasts the app sent and to
     * reach its content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The build flag is captured before any test changes it, so `tearDown` can put it back.
     */
    private final boolean apk = GlobalConfig.getInstance().isApk();

    /** The app reads its API host once, so the stand-ins run before anything starts. */
    @Before
    public void standIns() throws Exception {
        MainApiStandIn.shared();
        GameTests.games();
    }

    @After
    public void tearDown() throws Exception {
        // Requests are drained before the flags are reset, so a late callback cannot read the next
        // test's configuration.
        answerRequestsInFlight();
        GlobalConfig.getInstance().setShowAccompany(false);
        GlobalConfig.getInstance().setIsApk(apk);
        CoreTests.closeSocket();
    }

    /** Lets the app's requests in flight answer within the test, so no callback runs in the next test's start. */
    private static void answerRequestsInFlight() throws Exception {
        // `CLIENT` is a static field of `NetWork`, reached by reflection; `get(null)` reads it
        // because it is static.
        Field client = NetWork.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        // Running the main looper's callbacks can enqueue new requests, so the wait and the idle
        // repeat until both running and queued counts stay at zero.
        do {
            CoreTests.waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0);
    }

    /**
     * Counts every `BrowserGuideDialog` among all dialogs shown so far in the test, not only the
     * latest one.
     */
    private static int guides() {
        int count = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof BrowserGuideDialog ? 1 : 0;
        }
        return count;
    }

    /** Starts the app's launcher as the home screen does and follows it to the main page. */
    private MainActivity launch() throws Exception {
        // The package manager gives the launcher intent for the app's own package, the one a home
        // screen would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash starts nothing at once; the hand-off happens only after the clock moves.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper's clock by one second lets the splash finish and start the
        // main page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return GameTests.next(splash, MainActivity.class);
    }

    /** The tab fragment shown (images add a headless fragment of their own). */
    private static Fragment shown(MainActivity main) {
        // Only `BaseFragment` instances count, which skips the headless image fragment; a second
        // visible one fails the assertion.
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && !f.isHidden()) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void startsFromTheLauncherOnTheGameTabWithTheStandInsGames() throws Exception {
        GameTests.game(1201, 2);
        GameTests.games().addModule("m1201", 1, "Hot", 1201);
        // `false` selects the browser build, which shows the guide dialog and the exit button.
        GlobalConfig.getInstance().setIsApk(false);
        MainActivity main = launch();
        shadowOf(Looper.getMainLooper()).idle();

        GameFragment game = (GameFragment) shown(main);
        RecyclerView list = ((PullZoomRecyclerView) game.getView().findViewById(
                com.vivo.vs.game.R.id.rv_game_module)).getRecyclerView();
        CoreTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 10000, 100);
        assertTrue(main.findViewById(R.id.tab_game).isSelected());
        // The accompany tab stays gone while `showAccompany` is off; `tearDown` resets it to off
        // after each test.
        assertEquals(View.GONE, main.findViewById(R.id.tab_accom).getVisibility());
        // the browser build shows its guide on the first start only
        assertEquals(1, guides());
        // A second launch must not add a second guide dialog.
        launch();
        assertEquals(1, guides());
    }

    @Test
    public void switchesTabsByShowAndHideAndGoesBackToGamesOnSignOut() throws Exception {
        CoreTests.signedIn("tabs");
        MainActivity main = launch();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the mine fragment is the only one not hidden, since tabs switch by show
        // and hide.
        assertTrue(shown(main) instanceof MineFragment);
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        assertFalse(main.findViewById(R.id.tab_game).isSelected());

        main.findViewById(R.id.tab_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof GameFragment);

        main.findViewById(R.id.tab_mine).performClick();
        // The logout broadcast must bring the main page back to the game tab without closing it.
        app.sendBroadcast(new Intent("com.evmerel.account.action.LOGOUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof GameFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void theGameTabsExitButtonLeavesTheMainPage() throws Exception {
        // the browser build's game tab has an exit button
        GlobalConfig.getInstance().setIsApk(false);
        MainActivity main = launch();
        shadowOf(Looper.getMainLooper()).idle();
        // The exit button belongs to the game module's layout, so its id comes from that module's
        // `R`.
        main.findViewById(com.vivo.vs.game.R.id.rl_back).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void showsTheUnreadChatsOnTheAccompanyTabAndTheLauncherIcon() throws Exception {
        // Turns the accompany tab on so it and its unread badge are shown; `tearDown` turns it off
        // again.
        GlobalConfig.getInstance().setShowAccompany(true);
        StandInImServer im = new StandInImServer().addUser("101", "openA", "tokenA")
                .addUser("202", "openB", "tokenB").useForApp();
        // Empties the local IM record and conversation tables, so no message stored by an earlier
        // test adds to the count.
        app.getContentResolver().delete(VimRecordTable.CONTENT_URI, null, null);
        app.getContentResolver().delete(VimConversationTable.CONTENT_URI, null, null);
        try {
            MainActivity main = launch();
            TextView unread = main.findViewById(R.id.tv_unread);
            assertEquals(View.VISIBLE, main.findViewById(R.id.tab_accom).getVisibility());
            // With no messages, the badge starts hidden.
            assertEquals(View.GONE, unread.getVisibility());

            // Signs in as the sender, user 101, to send one message to user 202.
            VimManager.registerIMUser("101", "openA", "tokenA");
            // A one-element array lets the anonymous callback set a flag that the waiting lambda
            // reads.
            final boolean[] sent = new boolean[1];
            VimManager.sendMessage("202", TextMessage.obtain("hi"), new VimManager.ISendCallBack() {
                @Override
                public void onSuccess(Message message) {
                    sent[0] = true;
                }

                @Override
                public void onSaveLocal(Message message) {
                }

                @Override
                public void onFail(String errorMsg, int errorCode, Message message) {
                }
            });
            CoreTests.waitUntil(() -> sent[0]);
            // signed in as the receiver: the pull brings the message, the main page counts it
            VimManager.unRegisterIMUser();
            // Signed in as 202, the message is pulled and the main page's count becomes 1.
            VimManager.registerIMUser("202", "openB", "tokenB");
            CoreTests.waitUntil(() -> unread.getVisibility() == View.VISIBLE);
            assertEquals("1", unread.getText().toString());

            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            // The launcher badge broadcast is the last one sent, naming `SplashActivity` as the
            // icon's class and 1 as the count.
            Intent badge = broadcasts.get(broadcasts.size() - 1);
            assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", badge.getAction());
            assertEquals(SplashActivity.class.getName(), badge.getStringExtra("className"));
            assertEquals(1, badge.getIntExtra("notificationNum", 0));
        } finally {
            // Signs out and stops the IM server even when an assertion fails, so later tests start
            // without them.
            VimManager.unRegisterIMUser();
            im.stop();
            for (String host : new String[]{"im-api", "msgbox", "files"}) {
                System.clearProperty("vs.host." + host);
            }
        }
    }
}
