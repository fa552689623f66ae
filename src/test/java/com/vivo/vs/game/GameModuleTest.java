/*
 * Checks two things the game module gives the app. Signing out through the core logout receiver
 * empties the recent games, both in memory and in preferences, once the module's application setup
 * has registered its services. On the game tab, the swipe-back service forbids swiping over the
 * banner but not just below it, and the back button calls the IExitMainPage service.
 * ServiceFactory registrations are static, so the teardown closes the socket and removes the exit
 * service before the next test.
 */
package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.apiservice.ServiceFactory;
import com.vivo.vs.core.apiservice.game.IExitMainPage;
import com.vivo.vs.core.apiservice.game.ISwipeBackInGameModule;
import com.vivo.vs.core.unite.login.AccountLogoutReceiver;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.bean.game.GameRecentBean;
import com.vivo.vs.game.module.game.RecentGameManager;
import com.vivo.vs.game.module.game.widget.HomePageHeadView;
import com.vivo.vs.game.utils.GamePreferencesManager;
import com.vivo.vs.standin.ApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** What the module hands to the app: its tab, recent-game clearing, the swipe-back area, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class GameModuleTest {

    @After
    public void signOut() {
        // Both tests leave state behind: a signed-in socket, and in the second test a registered
        // exit service.
        CoreTests.closeSocket();
        ServiceFactory.unRegisterService(IExitMainPage.class);
    }

    @Test
    public void signingOutClearsTheRecentGamesThroughTheModulesService() throws Exception {
        GameTests.game(971, 2);
        GameTests.cacheGames();
        // Registers the module's services, so the logout receiver below has a module service to
        // clear the recent games through.
        new GameApplicationImpl().init();
        GameRecentBean recent = GameModelFactory.convertToGameRecentBean(
                com.vivo.vs.core.bean.cache.GameInfoCache.getInstance().getGameInfo(971));
        RecentGameManager.getInstance().updateRecentGame(recent);
        // Confirms the recent game reached the preferences before the logout, so the emptiness
        // checked below is caused by the logout.
        assertEquals(971, GamePreferencesManager.getRecentGameList().get(0).getGameId());

        new AccountLogoutReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertTrue(RecentGameManager.getInstance().getRecentGames(null).isEmpty());
        // After clearing, the stored list may be either null or empty; both count as cleared.
        assertTrue(GamePreferencesManager.getRecentGameList() == null || GamePreferencesManager.getRecentGameList().isEmpty());
    }

    @Test
    public void theTabForbidsSwipeBackOnItsBannerAndItsExitButtonAsksTheMainPage() throws Exception {
        CoreTests.signedIn("module972");
        // the exit button shows in the browser build
        GlobalConfig.getInstance().setIsApk(false);
        AtomicInteger exits = new AtomicInteger();
        // The lambda counts calls, so the check below can tell whether the back button asked the
        // main page to exit exactly once.
        ServiceFactory.registerService(IExitMainPage.class, exits::incrementAndGet);
        FragmentActivity host = GameHomeTest.gameTab();
        RecyclerView list = GameHomeTest.list(host);
        // The head view becomes the first row only after the tab has loaded its data, so the
        // banner is not read before then.
        CoreTests.waitUntil(() -> list.getChildAt(0) instanceof HomePageHeadView, 10000, 100);

        ISwipeBackInGameModule swipe = ServiceFactory.service(ISwipeBackInGameModule.class);
        // Screen coordinates are used because the swipe check is given a raw touch event in screen
        // terms.
        View banner = ((HomePageHeadView) list.getChildAt(0)).getBannerView();
        int[] at = new int[2];
        banner.getLocationOnScreen(at);
        // A touch 5 px below the banner's top edge is inside it. For example, with the top at
        // y=200, y=205 is forbidden.
        assertTrue(swipe.checkPtInForbidView(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, at[1] + 5, 0)));
        // A touch 5 px past the bottom edge is outside the banner and allowed. For example, with
        // the top at 200 and a height of 300, y=505 is allowed.
        assertFalse(swipe.checkPtInForbidView(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10,
                at[1] + banner.getHeight() + 5, 0)));

        GameTests.click(host, R.id.rl_back);
        // Exactly one call shows the tap reached the registered service once.
        assertEquals(1, exits.get());
    }
}
