/*
 * Keeps one shared copy of the game list loaded from CorePreferencesManager, plus a map from game
 * id to game info that is built from that list the first time it is asked for. initCache reloads
 * the list and drops the map, so the next map lookup rebuilds it from the new list. The lookups
 * return new empty beans instead of null when nothing is stored. getChatGameList keeps only games
 * whose mode is 2 and groups them into pages.
 */
package com.vivo.vs.core.bean.cache;

import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.utils.CorePreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 游戏列表数据的缓存类
 */
public class GameInfoCache {

    /**
     * Page size for getChatGameList: each inner list holds at most 8 games.
     */
    private static final int CHAT_GAME_PAGE_NUM = 8;
    private static GameInfoCache cache;

    /**
     * Call this after the stored game list changes; clearing gameMapInfo forces getGameMapInfo to
     * rebuild from the reloaded list instead of serving stale ids.
     */
    public void initCache() {
        gameList = null;
        gameList = CorePreferencesManager.getGameList();
        gameMapInfo = null;
    }

    private GameInfoCache() {
    }

    public static GameInfoCache getInstance() {
        if (null == cache) {
            cache = new GameInfoCache();
        }
        return cache;
    }

    private GameListBean gameList;
    private Map<Integer, GameListBean.GameInfo> gameMapInfo;

    /**
     * When preferences hold no list, a new empty bean is returned but not cached, so the next call
     * reads preferences again.
     */
    public GameListBean getGameList() {
        if (this.gameList == null) {
            if (CorePreferencesManager.getGameList() == null) {
                return new GameListBean();
            } else {
                return this.gameList = CorePreferencesManager.getGameList();
            }
        }
        return this.gameList;
    }

    /**
     * Built once and kept until initCache clears it. If two games share an id, put overwrites, so
     * the later one in the list wins.
     */
    public Map<Integer, GameListBean.GameInfo> getGameMapInfo() {
        if (this.gameMapInfo == null) {
            this.gameMapInfo = new HashMap<>();
            if (getGameList() == null) {
                return this.gameMapInfo;
            } else {
                for (int i = 0; i < getGameList().getGameList().size(); i++) {
                    this.gameMapInfo.put(getGameList().getGameList().get(i).getGameId(), getGameList().getGameList().get(i));
                }
            }
        }
        return this.gameMapInfo;
    }

    /**
     * An unknown id yields a new empty GameInfo rather than null, so callers must not treat a
     * non-null result as a hit; use isHaveGameInfo for that.
     */
    public GameListBean.GameInfo getGameInfo(int gameId) {
        if (getGameMapInfo().containsKey(gameId)) {
            return getGameMapInfo().get(gameId);
        }
        return new GameListBean.GameInfo();
    }

    public boolean isHaveGameInfo(int gameId) {
        if (getGameMapInfo().containsKey(gameId)) {
            return true;
        }
        return false;
    }

    /**
     * Example: 19 games with mode 2 and any number of other games give pages of 8, 8 and 3. With
     * no stored list the result is an empty list.
     */
    public List<List<GameListBean.GameInfo>> getChatGameList() {
        List<List<GameListBean.GameInfo>> chatGameList = new ArrayList<>();
        if (this.gameList == null) {
            if (CorePreferencesManager.getGameList() == null) {
                return chatGameList;
            } else {
                this.gameList = CorePreferencesManager.getGameList();
            }
        }
        List<GameListBean.GameInfo> gameList = this.gameList.getGameList();
        List<GameListBean.GameInfo> gameInfoList = new ArrayList<>();
        for (GameListBean.GameInfo gameInfo : gameList) {
            // 只取聊天模式(2)的游戏，按每页CHAT_GAME_PAGE_NUM个分页
            if (gameInfo.getGameMode() == 2) {
                gameInfoList.add(gameInfo);
                if (gameInfoList.size() == CHAT_GAME_PAGE_NUM) {
                    chatGameList.add(gameInfoList);
                    gameInfoList = new ArrayList<>();
                }
            }
        }
        // Adds the last, partly filled page. When the count is an exact multiple of 8 this list is
        // empty, so no empty page is added.
        if (gameInfoList != null && gameInfoList.size() > 0) {
            chatGameList.add(gameInfoList);
        }
        return chatGameList;
    }
}
