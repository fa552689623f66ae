/*
 * Keeps a newest-first list of recent games as a lazily created process-wide singleton, trimmed to
 * five whenever a game is added. The list is read from GamePreferencesManager on first use;
 * updateRecentGame and clearCache write it back, and updateRecentGame also notifies
 * OftenGameUpdateDL. handleNonExistGame prunes entries against GameInfoCache in memory, and the
 * two getters pad a short list up to five from a supplied fallback.
 */
package com.vivo.vs.game.module.game;

import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.observer.oftengameupdate.OftenGameUpdateDL;
import com.vivo.vs.game.bean.GameIdBean;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.bean.game.GameRecentBean;
import com.vivo.vs.game.utils.GamePreferencesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentGameManager {

    private static volatile RecentGameManager instance;
    private static final byte[] lock = new byte[0];
    private List<GameRecentBean> recentGames;
    private boolean cacheLoaded;

    private RecentGameManager() {
        recentGames = new ArrayList<>();
        cacheLoaded = false;
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance.
     */
    public static RecentGameManager getInstance() {
        if (instance != null)
            return instance;

        synchronized (lock) {
            if (instance == null) {
                instance = new RecentGameManager();
            }
            return instance;
        }
    }

    private void loadCacheIfNeeded() {
        // Loads at most once. An in-memory list that is already non-empty is kept instead of being
        // replaced by the stored one, and a null stored list becomes an empty list.
        if (recentGames != null && cacheLoaded)
            return;

        if (recentGames == null || recentGames.size() == 0) {
            recentGames = GamePreferencesManager.getRecentGameList();
        }

        if (recentGames == null) {
            recentGames = new ArrayList<>();
        }
        cacheLoaded = true;
    }

    /**
     * 更新最近游戏，并且保存到配置中
     *
     * @param recent 最近一次点击
     */
    public void updateRecentGame(GameRecentBean recent) {
        if (recent == null)
            return;
        loadCacheIfNeeded();
        // 已经有了
        if (recentGames.size() > 0) {
            // A game already at the front changes nothing, so there is no save and no
            // notification.
            if (recent.equals(recentGames.get(0)))
                return;

            // Removes the earlier occurrence found by equals so the game is not listed twice.
            recentGames.remove(recent);
        }

        recentGames.add(0, recent);

        // 控制最近游戏，最多5个
        if (recentGames.size() > 5) {
            // Example: [A,B,C,D,E] plus F becomes [F,A,B,C,D,E], and E is dropped; adding C
            // instead gives [C,A,B,D,E].
            recentGames.remove(recentGames.size() - 1);
        }

        GamePreferencesManager.setRecentGameList(recentGames);
        OftenGameUpdateDL.getInstance().notifyObserver();
    }

    public void handleNonExistGame() {
        // Removals here change only the in-memory list; nothing in this method saves them or
        // notifies observers.
        loadCacheIfNeeded();
        // 同步脏数据
        Iterator<GameRecentBean> it = recentGames.iterator();
        while (it.hasNext()) {
            GameRecentBean game = it.next();
            // Only skip types 1 and 3 are checked; entries of any other type are kept.
            if (game.getSkipType() != 1 && game.getSkipType() != 3)
                continue;

            // 不存在该游戏
            if (!GameInfoCache.getInstance().isHaveGameInfo(game.getGameId())) {
                it.remove();
                continue;
            }

            // 类型变更
            boolean isBattle = GameModelFactory.isBattleGame(GameInfoCache.getInstance().getGameInfo(game.getGameId()).getGameMode());
            // An entry is dropped when its skip type no longer matches the game's mode: type 3 for
            // a battle game or type 1 for a non-battle game.
            if (isBattle && game.getSkipType() == 3) {
                it.remove();
            } else if (!isBattle && game.getSkipType() == 1) {
                it.remove();
            }
        }
    }

    /**
     * 获取最近游戏列表，数量不足 5 个时用给出的游戏补足
     *
     * @param games 用于补足的游戏
     */
    public List<GameRecentBean> getRecentGames(List<GameIdBean> games) {
        loadCacheIfNeeded();
        // 已经有了5个最近游戏
        if (recentGames.size() >= 5) {
            // Returns the internal list itself, not a copy.
            return recentGames;
        }

        // 缺少的游戏
        List<GameRecentBean> list = new ArrayList<>();
        list.addAll(recentGames);
        List<GameRecentBean> convertList = GameModelFactory.convertToGameRecentList(games);
        // Example: recent [A,B] and converted games [B,C,D,E,F] give [A,B,C,D,E]; B is skipped as
        // a duplicate and the loop stops at five.
        for (int i = 0; i < convertList.size(); i++) {
            GameRecentBean bean = convertList.get(i);
            if (!list.contains(bean)) {
                list.add(bean);
                if (list.size() >= 5) {
                    break;
                }
            }
        }
        return list;
    }

    public List<GameRecentBean> getRecentGamesWithCache(List<GameRecentBean> backup) {
        loadCacheIfNeeded();
        // 已经有了5个最近游戏
        if (recentGames.size() >= 5) {
            return recentGames;
        }

        // 缺少的游戏
        List<GameRecentBean> list = new ArrayList<>();
        list.addAll(recentGames);
        // A null backup yields a copy of the recent games alone.
        if(backup != null) {
            for (int i = 0; i < backup.size(); i++) {
                GameRecentBean bean = backup.get(i);
                if (!list.contains(bean)) {
                    list.add(bean);
                    if (list.size() >= 5) {
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * 最近游戏是否已经到达 5 个？
     */
    public boolean recentCacheEnough() {
        // Reads the in-memory list without loading it, so before any loading call it reports
        // false.
        return recentGames.size() >= 5;
    }

    public void clearCache() {
        recentGames.clear();
        // Saves the empty list; cacheLoaded is left as it was.
        GamePreferencesManager.setRecentGameList(recentGames);
    }

}
