/*
 * Tests the game tab hosted in a FragmentActivity: gameTab builds it, list and module find its
 * RecyclerView and module rows, and the tests poll until data loaded over the network shows. They
 * cover loading and saving the home data, online counts that reach a card only while it is
 * attached, notices shown as a dialog and as a text row, and the offline path where cached home
 * data hides the retry page. The battle socket is closed after each test.
 */
package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.apiservice.tab.TabFactory;
import com.vivo.vs.core.bean.RefreshHomeNumBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.observer.onlinenum.OnlineNumDL;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.HomeInfoBean;
import com.vivo.vs.game.bean.game.GameNoBattleBean;
import com.vivo.vs.game.module.game.GameFragment;
import com.vivo.vs.game.module.game.GameModuleAdapter;
import com.vivo.vs.game.module.game.widget.CPListItem;
import com.vivo.vs.game.module.game.widget.HomePageHeadView;
import com.vivo.vs.game.utils.GamePreferencesManager;
import com.vivo.vs.game.widget.MineOftenGameView;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.BattleStandIn;
import com.vivo.vs.standin.GameApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class GameHomeTest {

    @After
    public void signOut() {
        CoreTests.closeSocket();
    }

    /** The game tab as the main screen shows it: from the provider the module registered. */
    static FragmentActivity gameTab() {
        // The module's init registers the game tab provider that TabFactory builds from.
        new GameApplicationImpl().init();
        Fragment tab = TabFactory.newInstance(TabFactory.GAME_PROVIDER_NAME);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when this method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    static RecyclerView list(FragmentActivity host) {
        // The GameFragment is the first fragment; its list is wrapped in a PullZoomRecyclerView.
        return ((GameFragment) host.getSupportFragmentManager().getFragments().get(0)).getView()
                .<com.vivo.vs.game.widget.pullzoom.PullZoomRecyclerView>findViewById(R.id.rv_game_module).getRecyclerView();
    }

    /** The row of the module, scrolled to and laid out. */
    static View moduleView(RecyclerView list, String moduleId) throws InterruptedException {
        GameModuleAdapter adapter = (GameModuleAdapter) list.getAdapter();
        // Row 0 is the header, so module rows are searched from 1. The loop has no end bound, so
        // callers pass an id that is present.
        int position = 1;
        while (!moduleId.equals(((GameModuleBean) adapter.getItem(position)).getModuleId())) {
            position++;
        }
        int at = position;
        // The view holder exists only once the row is laid out, so the scroll is followed by
        // polling for it.
        list.scrollToPosition(at);
        CoreTests.waitUntil(() -> list.findViewHolderForAdapterPosition(at) != null, 10000, 100);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    static GameModuleBean module(RecyclerView list, String moduleId) {
        GameModuleAdapter adapter = (GameModuleAdapter) list.getAdapter();
        // Returns null until the adapter exists and holds the module, so callers can poll it with
        // waitUntil.
        for (int i = 1; adapter != null && i < adapter.getItemCount(); i++) {
            GameModuleBean bean = (GameModuleBean) adapter.getItem(i);
            if (moduleId.equals(bean.getModuleId())) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void theGameTabLoadsGamesAndHomeInfoAndSavesThem() throws Exception {
        GameTests.game(921, 2);
        // Module m921, titled Battles, lists game 921, and the user has played 921 recently.
        GameTests.games().addModule("m921", 1, "Battles", 921);
        ApiStandIn.User me = CoreTests.signedIn("home921");
        me.oftenGames.add(921);

        RecyclerView list = list(gameTab());
        CoreTests.waitUntil(() -> module(list, "m921") != null, 10000, 100);
        // The tab loads the game list into GameInfoCache and the home modules into the adapter.
        assertEquals("game921", GameInfoCache.getInstance().getGameInfo(921).getGameName());
        assertEquals(921, module(list, "m921").getGameList().get(0).getGameId());
        // Home info is saved, including the played-games module, and the stored login gains the
        // battle server's address.
        HomeInfoBean saved = GamePreferencesManager.getHomeInfoBean();
        assertEquals(921, saved.getPlayedGamesModule().getGameList().get(0).getGameId());
        assertTrue(CorePreferencesManager.getUserInfoBean().getBattleUrlList().contains(BattleStandIn.shared().address()));

        // Row 0: the header with the recently played games.
        CoreTests.waitUntil(() -> list.getChildAt(0) instanceof HomePageHeadView, 10000, 100);
        MineOftenGameView recent = list.getChildAt(0).findViewById(R.id.often_game);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(921, recent.getDataList().get(0).getGameId());
    }

    @Test
    public void aCardOffTheScreenMissesTheOnlineCountsUntilItIsBack() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CPListItem card = new CPListItem(host);
        // The card for game 924 is attached and detached at once, so it starts off the screen.
        card.setData(new GameNoBattleBean(924, "1"), 0);
        ViewGroup screen = host.findViewById(android.R.id.content);
        screen.addView(card);
        screen.removeView(card);
        // GameList is an inner class, so creating it needs an outer RefreshHomeNumBean.
        RefreshHomeNumBean.GameList game = new RefreshHomeNumBean().new GameList();
        game.setOnlineCount(7);
        HashMap<Integer, RefreshHomeNumBean.GameList> online = new HashMap<>();
        online.put(924, game);
        TextView count = card.findViewById(R.id.tv_content);

        // While detached, the card does not take the count of 7; once it is attached again, the
        // same update sets the text.
        OnlineNumDL.getInstance().sendOnlineNumUpdate(online);
        assertNotEquals("7 playing", count.getText().toString());
        screen.addView(card);
        OnlineNumDL.getInstance().sendOnlineNumUpdate(online);
        assertEquals("7 playing", count.getText().toString());
    }

    @Test
    public void noticesShowAsDialogAndRowAndTheOnlineRefreshBringsTheNoticeText() throws Exception {
        GameApiStandIn games = GameTests.games();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        GameApiStandIn.Notice notice = new GameApiStandIn.Notice();
        notice.id = 922;
        notice.content = "Maintenance tonight";
        // The notice is in effect from an hour ago to an hour ahead, so it is live now;
        // showConfirmDialog 1 asks for a dialog.
        notice.effectiveTimeStart = format.format(new Date(System.currentTimeMillis() - 3600000));
        notice.effectiveTimeEnd = format.format(new Date(System.currentTimeMillis() + 3600000));
        notice.showConfirmDialog = 1;
        // Both values are changed under the api object's lock, as they are again in the finally
        // block.
        synchronized (CoreTests.api()) {
            games.notices.add(notice);
            CoreTests.api().notice = "Battle server busy";
        }
        CoreTests.signedIn("home922");
        try {
            FragmentActivity host = gameTab();
            CoreTests.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 10000, 100);
            assertEquals("Maintenance tonight",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(com.vivo.vs.core.R.id.message)).getText().toString());
            // The saved notice list records that the dialog was shown once.
            assertEquals(1, GamePreferencesManager.getSystemNoticeList().get(0).getDialogShowCount());

            // Two seconds after the tab shows, the online numbers come with the server's notice;
            // it shows while the battle socket is not connected.
            TextView noticeView = host.findViewById(R.id.tv_notice);
            CoreTests.waitUntil(() -> noticeView.getVisibility() == View.VISIBLE, 10000, 500);
            assertEquals("Battle server busy", noticeView.getText().toString());
        } finally {
            // Removes the notice and the server text whatever the assertions did, so they do not
            // reach later tests.
            synchronized (CoreTests.api()) {
                games.notices.remove(notice);
                CoreTests.api().notice = null;
            }
        }
    }

    @Test
    public void theCachedHomeShowsWithoutNetworkAndOnlyAnEmptyTabShowsTheRetryPage() throws Exception {
        CoreTests.signedIn("home923");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tab's loads fail.
        shadowOf(network).setActiveNetworkInfo(null);

        FragmentActivity empty = gameTab();
        // With nothing cached, the tab shows the retry page and a toast.
        CoreTests.waitUntil(() -> empty.findViewById(R.id.rl_net_error).getVisibility() == View.VISIBLE, 10000, 100);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());

        // Saves home data with one module, cached923, of type 3 and with no games.
        GamePreferencesManager.setHomeInfoBean(BaseApplication.getGson().fromJson(
                "{\"configGameModuleList\":[{\"moduleId\":\"cached923\",\"type\":3,\"gameList\":[]}]}",
                HomeInfoBean.class));
        FragmentActivity cached = gameTab();
        RecyclerView list = list(cached);
        CoreTests.waitUntil(() -> module(list, "cached923") != null, 10000, 100);
        // Runs pending main-thread work so the retry page's visibility is settled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, cached.findViewById(R.id.rl_net_error).getVisibility());
    }
}
