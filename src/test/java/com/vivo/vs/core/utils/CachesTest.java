/*
 * Checks three values that CorePreferencesManager stores against the caches and helpers that read
 * them: the user cache, which reloads only on initCache; the game cache, which pages games for the
 * chat screen; and Setting.getServerTime, which advances the stored server time by the local time
 * that has passed since it was stored.
 */
package com.vivo.vs.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.UserInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class CachesTest {

    @Test
    public void userCacheFollowsTheStoredLogin() {
        // The cache is a shared singleton; clearing it first keeps a user from earlier tests out.
        UserInfoCache cache = UserInfoCache.getInstance();
        cache.clearUserInfo();
        LoginBean bean = new LoginBean();
        bean.setAuthToken("tok");
        bean.setUserId(12);
        CorePreferencesManager.setUserLoginInfo(bean);

        // With the cache cleared, getUserInfo returns the bean just stored, with id 12.
        assertEquals(12, cache.getUserInfo().getUserId());
        cache.clearUserInfo();
        assertFalse(cache.isHaveUserInfo());
        cache.initCache();
        assertTrue(cache.isHaveUserInfo());

        // Storing an empty login does not touch the loaded cache, which still reports a user. Only
        // when initCache reads the store again does it report none.
        CorePreferencesManager.setUserLoginInfo(new LoginBean());
        assertTrue(cache.isHaveUserInfo());
        cache.initCache();
        assertFalse(cache.isHaveUserInfo());
    }

    @Test
    public void gameCacheSplitsBattleGamesIntoPagesOfEight() {
        List<GameListBean.GameInfo> games = new ArrayList<>();
        for (int id = 1; id <= 10; id++) {
            GameListBean.GameInfo game = new GameListBean.GameInfo();
            game.setGameId(id);
            // Game 4 gets mode 3; the other nine games get mode 2.
            game.setGameMode(id == 4 ? 3 : 2);
            games.add(game);
        }
        GameListBean list = new GameListBean();
        list.setGameList(games);
        CorePreferencesManager.setGameList(list);
        GameInfoCache cache = GameInfoCache.getInstance();
        cache.initCache();

        // Game 4 is left out of the pages. The nine mode-2 games fill page one with ids 1, 2, 3,
        // 5, 6, 7, 8 and 9, and page two with 10 alone. Had game 4 counted, page two would start
        // at 9.
        List<List<GameListBean.GameInfo>> pages = cache.getChatGameList();
        assertEquals(2, pages.size());
        assertEquals(8, pages.get(0).size());
        assertEquals(10, pages.get(1).get(0).getGameId());
        // Game 4 is still in the cache by id, though it is not paged. The unknown id 99 is
        // reported absent, yet getGameInfo still returns an object for it.
        assertTrue(cache.isHaveGameInfo(4));
        assertFalse(cache.isHaveGameInfo(99));
        assertNotNull(cache.getGameInfo(99));
    }

    @Test
    public void serverTimeMovesOnWithTheLocalClock() {
        // Before this test stores any times, the result follows the system clock within 1000 ms.
        assertEquals(System.currentTimeMillis(), Setting.getServerTime(), 1000);
        long now = System.currentTimeMillis();
        CorePreferencesManager.setServerTime(1000000L);
        CorePreferencesManager.setLocalTime(now - 5000);
        // Worked example: the stored server time is 1000000 and the local time was stored 5000 ms
        // ago, so the result is 1000000 + 5000 = 1005000, within 1000 ms for the time the test
        // itself takes.
        assertEquals(1005000L, Setting.getServerTime(), 1000);
    }
}
