/*
 * Stand-in, not a real server: the game module's services on the API stand-in (ApiStandIn):
 * api.gameList, api.homeinfo, api.getbattlerecord, api.rankinginfo, api.rankinglist and
 * api.rankshowlist. Games, home modules, banners and notices are what a test or run adds here.
 * Each player has a score per game: a won battle adds 30, a lost one takes 10 (never below 0).
 * A battle's record is made on the first api.getbattlerecord after the battle stand-in counted
 * the player's result, and answered again for that room afterwards; before that the record is
 * not ready (error RECORD_NOT_READY). Eight grades of 100 points each. A ranking list asked again
 * by the same player within 10 s is refused with TOO_FREQUENT. The services run under the API
 * stand-in's lock, and so do the add methods.
 */
package com.vivo.vs.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameApiStandIn {

    public static final int RECORD_NOT_READY = 20001;
    public static final int TOO_FREQUENT = 20000;
    public static final String[] GRADES = {"Bronze", "Silver", "Gold", "Platinum", "Diamond", "Star", "King", "Legend"};

    /** gameMode 2 is a battle game, 3 a game played alone; a quickGamePkgName makes a quick game. */
    public static class Game {
        public int gameId;
        public String gameName;
        public String gameDesc = "";
        public String gameImageUrl = "";
        public String gameVer = "1";
        public String gameLinkUrl = "";
        public int gameMode = 2;
        public String quickGamePkgName;
    }

    /** type: 1 cp, 2 important, 3 fictitious, 4 cp-all, 5 four-grid. */
    public static class Module {
        public String moduleId;
        public int type = 1;
        public int showCount = 4;
        public String title = "";
        public String desc = "";
        public final List<Integer> gameIds = new ArrayList<>();
    }

    /** type: 2 a web page, 3 a game id, 4 a quick game package (content). */
    public static class Banner {
        public String bannerId;
        public String bannerUrl = "";
        public int type;
        public String content;
    }

    /** Times as "yyyy-MM-dd HH:mm:ss"; showConfirmDialog -1 always, n at most n times. */
    public static class Notice {
        public long id;
        public String content;
        public String effectiveTimeStart;
        public String effectiveTimeEnd;
        public int showConfirmDialog;
    }

    private static class Record {
        int status;
        int change;
        int oldScore;
        int score;
    }

    public final List<Game> games = new ArrayList<>();
    public final List<Module> modules = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    /** gameId to userId to score. */
    public final Map<Integer, Map<Integer, Integer>> scores = new HashMap<>();

    private final ApiStandIn api;
    private final Map<String, Record> records = new HashMap<>();
    /** userId to the results (wins, loses, draws) already turned into records. */
    private final Map<Integer, int[]> counted = new HashMap<>();
    private final Map<Integer, Long> lastRankingList = new HashMap<>();

    private static GameApiStandIn shared;

    /** The game services on the shared API stand-in (one per class loader, as ApiStandIn.shared). */
    public static synchronized GameApiStandIn shared() throws IOException {
        if (shared == null) {
            shared = new GameApiStandIn(ApiStandIn.shared());
        }
        return shared;
    }

    public GameApiStandIn(ApiStandIn api) {
        this.api = api;
        api.register("api.gameList", call -> ApiStandIn.map("gameList", games));
        api.register("api.homeinfo", this::homeInfo);
        api.register("api.getbattlerecord", this::battleRecord);
        api.register("api.rankinginfo", this::rankingInfo);
        api.register("api.rankinglist", this::rankingList);
        api.register("api.rankshowlist", this::grades);
    }

    public Game addGame(int gameId, String name, int gameMode, String linkUrl, String version) {
        Game g = new Game();
        g.gameId = gameId;
        g.gameName = name;
        g.gameMode = gameMode;
        g.gameLinkUrl = linkUrl;
        g.gameVer = version;
        synchronized (api) {
            games.add(g);
            api.gameModules.put(gameId, gameId);
        }
        return g;
    }

    public Module addModule(String moduleId, int type, String title, Integer... gameIds) {
        Module m = new Module();
        m.moduleId = moduleId;
        m.type = type;
        m.title = title;
        for (Integer id : gameIds) {
            m.gameIds.add(id);
        }
        synchronized (api) {
            modules.add(m);
        }
        return m;
    }

    private Object homeInfo(ApiStandIn.Call call) {
        List<Object> moduleList = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            Module m = modules.get(i);
            moduleList.add(ApiStandIn.map("moduleId", m.moduleId, "seqNum", i + 1, "type", m.type,
                    "showCount", m.showCount, "title", m.title, "desc", m.desc, "gameList", gameIds(m.gameIds)));
        }
        Object played = null;
        if (call.user != null && !call.user.oftenGames.isEmpty()) {
            played = ApiStandIn.map("moduleId", "played", "seqNum", 0, "type", 0, "title", "Played",
                    "desc", "", "gameList", gameIds(call.user.oftenGames));
        }
        return ApiStandIn.map("bannerList", banners, "playedGamesModule", played,
                "configGameModuleList", moduleList, "battleUrlList", api.battleUrls, "announcements", notices);
    }

    private List<Object> gameIds(List<Integer> ids) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Game g = game(ids.get(i));
            if (g == null) {
                continue;
            }
            int gameType = g.quickGamePkgName != null ? 2 : g.gameMode == 2 ? 1 : 3;
            list.add(ApiStandIn.map("gameId", g.gameId, "seqNum", String.valueOf(i + 1), "gameType", gameType,
                    "quickGamePkgName", g.quickGamePkgName, "quickGameName", g.gameName,
                    "quickGameIcon", g.gameImageUrl, "quickGameDesc", g.gameDesc));
        }
        return list;
    }

    private Game game(int gameId) {
        for (Game g : games) {
            if (g.gameId == gameId) {
                return g;
            }
        }
        return null;
    }

    private int score(int gameId, int userId) {
        Map<Integer, Integer> of = scores.get(gameId);
        return of == null || !of.containsKey(userId) ? 0 : of.get(userId);
    }

    private Object battleRecord(ApiStandIn.Call call) throws ApiStandIn.Failure {
        ApiStandIn.User me = call.requireUser();
        int gameId = call.intParam("gameId");
        String key = call.intParam("roomId") + "/" + me.userId;
        Record r = records.get(key);
        if (r == null) {
            int[] seen = counted.containsKey(me.userId) ? counted.get(me.userId) : new int[3];
            int[] now = {me.wins, me.loses, me.draws};
            int status = now[0] > seen[0] ? 1 : now[1] > seen[1] ? 2 : now[2] > seen[2] ? 3 : 0;
            if (status == 0) {
                throw new ApiStandIn.Failure(RECORD_NOT_READY, "the battle has no result yet");
            }
            counted.put(me.userId, now);
            r = new Record();
            r.status = status;
            r.oldScore = score(gameId, me.userId);
            r.score = Math.max(0, r.oldScore + (status == 1 ? 30 : status == 2 ? -10 : 0));
            r.change = r.score - r.oldScore;
            if (!scores.containsKey(gameId)) {
                scores.put(gameId, new HashMap<Integer, Integer>());
            }
            scores.get(gameId).put(me.userId, r.score);
            records.put(key, r);
        }
        Map<String, Object> answer = grade(r.score);
        answer.put("score", r.score);
        answer.put("ranking", ranking(gameId, me.userId));
        answer.put("status", r.status);
        answer.put("battleScore", r.change);
        answer.put("oriRankName", GRADES[level(r.oldScore) - 1]);
        answer.put("oriRankNumber", level(r.oldScore));
        answer.put("oriRankProgressBar", progress(r.oldScore));
        answer.put("rankChange", Integer.compare(level(r.score), level(r.oldScore)));
        return answer;
    }

    private Object rankingInfo(ApiStandIn.Call call) throws ApiStandIn.Failure {
        call.requireUser();
        int gameId = call.intParam("gameId");
        int userId = call.intParam("queryUserId");
        int score = score(gameId, userId);
        Map<String, Object> answer = grade(score);
        answer.put("score", score);
        answer.put("ranking", ranking(gameId, userId));
        return answer;
    }

    private Object rankingList(ApiStandIn.Call call) throws ApiStandIn.Failure {
        ApiStandIn.User me = call.requireUser();
        long now = System.currentTimeMillis();
        Long last = lastRankingList.get(me.userId);
        if (last != null && now - last < 10000) {
            throw new ApiStandIn.Failure(TOO_FREQUENT, "asked again within 10 s");
        }
        lastRankingList.put(me.userId, now);
        int gameId = call.intParam("gameId");
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : sorted(gameId)) {
            items.add(ApiStandIn.map("userId", e.getKey(), "score", e.getValue(), "rankNumber", level(e.getValue())));
        }
        return ApiStandIn.map("result", 0, "ranking", ranking(gameId, me.userId), "rankingItemBeans", items);
    }

    private Object grades(ApiStandIn.Call call) throws ApiStandIn.Failure {
        call.requireUser();
        List<Object> list = new ArrayList<>();
        for (int n = 1; n <= GRADES.length; n++) {
            list.add(ApiStandIn.map("rankNumber", n, "rankName", GRADES[n - 1], "intervalMin", (n - 1) * 100,
                    "intervalMax", n * 100 - 1, "smallRankScore", 100));
        }
        return ApiStandIn.map("rankShowList", list);
    }

    private Map<String, Object> grade(int score) {
        return ApiStandIn.map("rankName", GRADES[level(score) - 1], "rankNumber", level(score),
                "rankProgressBar", progress(score));
    }

    private static int level(int score) {
        return Math.min(GRADES.length, score / 100 + 1);
    }

    private static int progress(int score) {
        return Math.min(100, score - (level(score) - 1) * 100);
    }

    /** 1-based place of the player in the game's list, -1 when they have no score there. */
    private int ranking(int gameId, int userId) {
        List<Map.Entry<Integer, Integer>> list = sorted(gameId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey() == userId) {
                return i + 1;
            }
        }
        return -1;
    }

    private List<Map.Entry<Integer, Integer>> sorted(int gameId) {
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>();
        if (scores.containsKey(gameId)) {
            list.addAll(scores.get(gameId).entrySet());
        }
        list.sort((a, b) -> b.getValue() - a.getValue());
        return list;
    }
}
