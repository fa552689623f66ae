/*
 * Holds one shared, lazily loaded copy of the game list from ChatRecord and derives lookups from
 * it: a map keyed by game id, id lookups and filtering, and fixed-size pages for the chat screen.
 * initCache reloads the list and drops the map, so the map is rebuilt from the new list on its
 * next use. A missing id yields an empty GameInfo or false, never null.
 */
package com.vivo.vs.bean.cache;

import com.vivo.vs.bean.GameIdBean;
import com.vivo.vs.bean.GameListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatRecord;

public class GameInfoCache {

    /**
     * Page size for getChatGameList; every page holds this many games except possibly the last.
     */
    private static int chatGamePageNum = 8;//聊天页面游戏列表一页的子项数量

    private static GameInfoCache instance;

    private GameListBean gameList;
    private Map<Integer, GameListBean.GameInfo> gameMap;

    private GameInfoCache() {

    }

    public static GameInfoCache getInstance() {
        if (instance == null) {
            instance = new GameInfoCache();
        }
        return instance;
    }

    public void initCache() {
        gameList = null;
        gameList = ChatRecord.getGameList();
        gameMap = null;
    }

    /**
     * When ChatRecord has no list yet, a fresh empty bean is returned and not cached, so a later
     * call can still pick up the list once it exists.
     */
    public GameListBean getGameList() {
        if (gameList == null) {
            if (ChatRecord.getGameList() == null) {
                return new GameListBean();
            } else {
                gameList = ChatRecord.getGameList();
                return gameList;
            }
        } else {
            return gameList;
        }
    }

    /**
     * Built once from the list current at that moment; if two games share an id, the later one
     * wins because put overwrites.
     */
    public Map<Integer, GameListBean.GameInfo> getGameMapInfo() {
        if (gameMap == null) {
            gameMap = new HashMap<>();
            if (getGameList() == null) {
                return gameMap;
            }
            for (int i = 0; i < getGameList().getGameList().size(); i++) {
                gameMap.put(getGameList().getGameList().get(i).getGameId(), getGameList().getGameList().get(i));
            }
        }
        return gameMap;
    }

    public GameListBean.GameInfo getGameInfo(int gameId) {
        if (getGameMapInfo().containsKey(gameId)) {
            return getGameMapInfo().get(gameId);
        } else {
            return new GameListBean.GameInfo();
        }
    }

    public boolean isHaveGameInfo(int gameId) {
        if (getGameMapInfo().containsKey(gameId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the order of oldList and drops ids not found in the map; a repeated id in oldList
     * gives a repeated entry in the result.
     */
    public List<GameListBean.GameInfo> getGameInfoList(List<GameIdBean> oldList) {
        List<GameListBean.GameInfo> gameInfoList = new ArrayList<>();
        for (GameIdBean bean : oldList
                ) {
            if (getGameMapInfo().containsKey(bean.getGameId())) {
                gameInfoList.add(getGameMapInfo().get(bean.getGameId()));
            }
        }
        return gameInfoList;
    }

    public List<List<GameListBean.GameInfo>> getChatGameList() {
        List<List<GameListBean.GameInfo>> gameListBeen = new ArrayList<>();
        if (gameList == null) {
            if (ChatRecord.getGameList() == null) {
                return gameListBeen;
            } else {
                gameList = ChatRecord.getGameList();
            }
        }

        //按页拆分游戏列表，最后一页取余下的子项
        int pageCunt = gameList.getGameList().size() / chatGamePageNum;
        // Worked example: 19 games give 19 / 8 = 2 full pages plus one for the remainder of 3, so
        // 3 pages; 16 games give exactly 2 pages.
        if (gameList.getGameList().size() % chatGamePageNum > 0) {
            pageCunt = pageCunt + 1;
        }

        for (int i = 0; i < pageCunt; i++) {
            List<GameListBean.GameInfo> gameInfos = new ArrayList<>();
            int currentPage = chatGamePageNum;
            // Only the last page shrinks, and only when there is a remainder: for 19 games, page
            // index 2 takes 19 % 8 = 3 items, at list indices 16 to 18.
            if (gameList.getGameList().size() % chatGamePageNum > 0 && i == (pageCunt - 1)) {
                currentPage = gameList.getGameList().size() % chatGamePageNum;
            }
            for (int j = 0; j < currentPage; j++) {
                gameInfos.add(gameList.getGameList().get(i * chatGamePageNum + j));
            }
            gameListBeen.add(gameInfos);
        }
        return gameListBeen;
    }

}
