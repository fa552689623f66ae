/*
 * Runs quick-game launches through GameActivity against HybridPlatformStandIn, which the shadowed
 * bindService returns for the platform's BindHybrid intent and which records the games it
 * installs. setUp clears HybridManager's static instance and installs the platform package with a
 * gameCardVersion meta-data value. It also registers one portrait game and builds a plain host
 * activity. launchController starts the game through GameActivity.launcher, confirms the loading
 * view is showing, then idles 100 ms so install and card creation run. The tests cover the card,
 * closing, the error view, the crash dialog, relaunching through LaunchDispatcherActivity, version
 * checks and lifecycle forwarding.
 */
package com.vivo.hybrid.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.hybrid.game.GameCardView;
import com.vivo.hybrid.game.cardsdk.GameCard;
import com.vivo.hybrid.game.cardsdk.R;
import com.vivo.vs.standin.HybridPlatformStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** A quick game launched through GameActivity on the platform stand-in: loading, card, close, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameActivityTest {
    private static final String GAME = "com.example.puzzle";

    private Application app;
    private HybridPlatformStandIn platform;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Field instance = Class.forName("com.vivo.hybrid.sdk.HybridManager").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Version 4 passes launcher's check for plugin type 1, and a later test shows that version
        // 3 is refused for that type.
        installPlatform(4);
        platform = new HybridPlatformStandIn(app).addGame(GAME, "Puzzle", "portrait");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.vivo.hybrid.main.BindHybrid").setPackage("com.vivo.hybrid"),
                new ComponentName("com.vivo.hybrid", "com.vivo.hybrid.main.HybridService"), platform);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * launcher reads the card version from the platform's application meta-data key
     * "gameCardVersion". Calling this again replaces the installed package info, which is how a
     * test downgrades the engine.
     */
    private void installPlatform(int gameCardVersion) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.hybrid";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.vivo.hybrid";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("gameCardVersion", gameCardVersion);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ActivityController<GameActivity> launchController(String game) {
        GameActivity.launcher(host, game, "home", 1);
        // launcher only starts an activity from the host, so the intent is captured and the
        // activity is built from it here.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // The loading view is visible straight after setup, before the looper has run the install.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.rl_loading_root).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return controller;
    }

    private GameActivity launch(String game) {
        return launchController(game).get();
    }

    /**
     * On both the retry and the crash-confirm paths, GameActivity finishes and starts
     * LaunchDispatcherActivity with the same package and plugin type 1.
     */
    private void assertRelaunchedThroughDispatcher(GameActivity activity) {
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchDispatcherActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(GAME, relaunch.getStringExtra(GameActivity.EXTRA_PACKAGE_NAME));
        assertEquals(1, relaunch.getIntExtra(GameActivity.EXTRA_PLUGIN_TYPE, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchInstallsTheGameShowsTheCardThenTheCloseView() {
        GameActivity activity = launch(GAME);

        assertTrue(platform.installed.contains(GAME));
        FrameLayout container = activity.findViewById(R.id.gamecardcontainer);
        assertTrue(((GameCardView) container.getChildAt(0)).isResumed());
        // After the card loads, the loading root is removed from the hierarchy, not just hidden.
        assertNull(activity.findViewById(R.id.rl_loading_root));
        // The orientation follows the "portrait" value registered for the game.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        View close = activity.findViewById(R.id.minigame_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedInstallShowsTheErrorViewWhoseRetryRelaunches() {
        // A failed install leaves the card container empty and shows the error view instead.
        platform.installsFail = true;
        GameActivity activity = launch(GAME);

        assertFalse(platform.installed.contains(GAME));
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.gamecardcontainer)).getChildCount());
        activity.findViewById(R.id.minigame_tv_refresh).performClick();
        assertRelaunchedThroughDispatcher(activity);
    }

    @Test
    public void crashShowsTheExceptionDialogWhoseConfirmRelaunches() {
        GameActivity activity = launch(GAME);
        FrameLayout container = activity.findViewById(R.id.gamecardcontainer);
        ((GameCardView) container.getChildAt(0)).crash();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GameExceptionDialog && dialog.isShowing());
        dialog.findViewById(R.id.exception_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertRelaunchedThroughDispatcher(activity);
    }

    @Test
    public void dispatcherStartsTheGameHalfASecondLater() {
        Intent intent = new Intent(app, LaunchDispatcherActivity.class)
                .putExtra(GameActivity.EXTRA_PACKAGE_NAME, GAME).putExtra(GameActivity.EXTRA_PLUGIN_TYPE, 1);
        LaunchDispatcherActivity dispatcher = Robolectric.buildActivity(LaunchDispatcherActivity.class, intent).setup().get();
        // At 400 ms the dispatcher has started nothing. The next 100 ms reach its 500 ms delay,
        // after which it starts GameActivity with the same package and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(dispatcher).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GAME, started.getStringExtra(GameActivity.EXTRA_PACKAGE_NAME));
        assertTrue(dispatcher.isFinishing());
    }

    @Test
    public void oldEngineOrMissingNameStartsNothing() {
        // With the engine at version 3, type 1 is refused with the not-supported toast. An empty
        // name with type 0 gets past the version check and is refused with the empty-name toast.
        // Neither case starts an activity.
        installPlatform(3);
        GameActivity.launcher(host, GAME, "home", 1);
        assertEquals(app.getString(R.string.minigame_mini_game_engine_not_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        GameActivity.launcher(host, "", "home", 0); // the HIBOARD type accepts version 1 and up
        assertEquals(app.getString(R.string.minigame_mini_game_name_is_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        // A GameCard built directly for the literal name "null" also reports that game cards are
        // not supported.
        assertFalse(new GameCard("com.vivo.vs", host, "null", 0).isSupportGameCard());
    }

    @Test
    public void pauseAndDestroyReachTheCardAndDestroyEndsTheGameProcess() {
        ActivityController<GameActivity> controller = launchController(GAME);
        FrameLayout container = controller.get().findViewById(R.id.gamecardcontainer);
        GameCardView card = (GameCardView) container.getChildAt(0);

        // Pausing the activity pauses its card. Destroying it detaches the card and kills the
        // app's own process, which ShadowProcess records for the current pid.
        controller.pause();
        assertFalse(card.isResumed());
        controller.stop().destroy();
        assertNull(card.getParent());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
