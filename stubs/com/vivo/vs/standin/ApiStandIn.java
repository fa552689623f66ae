/*
 * Stand-in, not a real server: the app's HTTP API (CommonUrls.getHost, read from vs.host.api) on
 * a StandInHttpServer. Every request is the app's envelope {service, data, version, channel}
 * whose data is encoded by APPServiceAPIUtil; the stand-in decodes it, runs the Service
 * registered under the service name (e.g. "api.login") and answers {"code":0,"msg":"","data":
 * <encoded JSON>} or {"code":<error>,"msg":..}. Users, friends, applications and black lists
 * live in memory. Modules add their services with register(name, service). Files put with
 * putFile are served under /files/ (with Range requests) for downloads.
 */
package com.vivo.vs.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.vs.core.net.codec.APPServiceAPIUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiStandIn {

    /** Answers one service; the result (a Map or bean) becomes the encoded data of the reply. */
    public interface Service {
        Object answer(Call call) throws Failure;
    }

    /** An error answer: {"code":code,"msg":msg}. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final int TOKEN_INVALID = 10007;
    public static final int ALREADY_IS_FRIEND = 10009;
    public static final int AGREE_FRIENDS = 30002;
    public static final int IN_OTHER_BLACKLIST = 30003;
    public static final int IN_MY_BLACKLIST = 30004;

    public static class User {
        public int userId;
        public String openId;
        public String authToken;
        public String nickName;
        public String photoUrl = "";
        public String sex = "m";
        public String birthday = "2000-01-01";
        public String address = "";
        public String signInfo = "";
        /** 1 a person, 0 an AI player. */
        public int userType = 1;
        public int wins;
        public int loses;
        public int draws;
        /** Signed in to the battle server; gameId is the game being matched or played. */
        public boolean online;
        public long offLineTime;
        public int gameId;
        public double latitude;
        public double longitude;
        public final Set<Integer> friends = new HashSet<>();
        public final Set<Integer> blacklist = new HashSet<>();
        /** Games played, most recent first. */
        public final List<Integer> oftenGames = new ArrayList<>();
    }

    /** A friend application; status 0 waiting, 1 agreed, 2 refused. */
    public static class Application {
        public int msgId;
        public int from;
        public int to;
        public int status;
    }

    /** The caller of one request. */
    public class Call {
        public final String service;
        public final JsonObject params;
        /** The signed-in caller (userId and authToken match), else null. */
        public final User user;

        Call(String service, JsonObject params) {
            this.service = service;
            this.params = params;
            User u = users.get(intParam("userId"));
            this.user = u != null && u.authToken != null && u.authToken.equals(param("authToken")) ? u : null;
        }

        public User requireUser() throws Failure {
            if (user == null) {
                throw new Failure(TOKEN_INVALID, "token invalid");
            }
            return user;
        }

        public String param(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int intParam(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        }

        public User target(String name) throws Failure {
            User u = users.get(intParam(name));
            if (u == null) {
                throw new Failure(201, "no such user");
            }
            return u;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final List<Application> applications = new ArrayList<>();
    /** The games of the home page: gameId to the id of its home module (refreshonlinenum). */
    public final Map<Integer, Integer> gameModules = new LinkedHashMap<>();
    /** "host:port" of the battle servers, handed out by api.login. */
    public final List<String> battleUrls = new ArrayList<>();
    public String notice;

    private final Map<String, Service> services = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final StandInHttpServer server;
    private int nextUserId = 1000001;
    private int nextMsgId = 1;

    private static ApiStandIn shared;

    /**
     * One started API stand-in per class loader, with vs.host.api pointing at it: the app reads
     * its host once (CoreRequestUrls and the modules' URL constants), so every test of a JVM (or
     * of a Robolectric sandbox) uses this one.
     */
    public static synchronized ApiStandIn shared() throws IOException {
        if (shared == null) {
            shared = new ApiStandIn().start();
            System.setProperty("vs.host.api", shared.url());
        }
        return shared;
    }

    public ApiStandIn() throws IOException {
        server = new StandInHttpServer().route("/", this::serve).route("/files/", this::serveFile);
        register("api.login", this::login);
        register("api.queryuserinfo", this::userInfo);
        register("api.queryoftengamelist", this::oftenGames);
        register("api.applyfriends", this::applyFriends);
        register("api.querybatchuserlist", this::batchUsers);
        register("api.refreshonlinenum", this::onlineNum);
        register("api.getSystemTime", call -> map("systemTime", System.currentTimeMillis()));
        register("api.uploadgeographic", this::geographic);
        register("api.blacklist.add", call -> blacklist(call, true));
        register("api.blacklist.remove", call -> blacklist(call, false));
    }

    public ApiStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** The API host as the app reads it (vs.host.api): http://127.0.0.1:port/ */
    public String url() {
        return server.url() + "/";
    }

    public void register(String service, Service handler) {
        services.put(service, handler);
    }

    /** Serves data at the returned URL. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return server.url() + "/files/" + name;
    }

    /** A user as if signed in once (tests and other stand-ins). */
    public synchronized User addUser(String openId, String nickName) {
        User u = new User();
        u.userId = nextUserId++;
        u.openId = openId;
        u.nickName = nickName;
        u.authToken = UUID.randomUUID().toString();
        users.put(u.userId, u);
        return u;
    }

    public synchronized User userByToken(int userId, String token) {
        User u = users.get(userId);
        return u != null && token != null && token.equals(u.authToken) ? u : null;
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private StandInHttpServer.Response serve(StandInHttpServer.Request request) {
        String answer;
        try {
            JsonObject envelope = new JsonParser().parse(request.text()).getAsJsonObject();
            String service = envelope.get("service").getAsString();
            String data = APPServiceAPIUtil.decodeData(envelope.get("data").getAsString());
            JsonObject params = data == null ? new JsonObject() : new JsonParser().parse(data).getAsJsonObject();
            Service handler = services.get(service);
            if (handler == null) {
                return StandInHttpServer.Response.status(404);
            }
            Object result;
            synchronized (this) {
                result = handler.answer(new Call(service, params));
            }
            answer = gson.toJson(map("code", 0, "msg", "",
                    "data", APPServiceAPIUtil.encodeData(gson.toJson(result == null ? map() : result))));
        } catch (Failure f) {
            answer = gson.toJson(map("code", f.code, "msg", f.getMessage()));
        } catch (RuntimeException e) {
            return StandInHttpServer.Response.status(400);
        }
        return StandInHttpServer.Response.json(answer);
    }

    private StandInHttpServer.Response serveFile(StandInHttpServer.Request request) {
        byte[] data = files.get(request.path.substring("/files/".length()));
        if (data == null) {
            return StandInHttpServer.Response.status(404);
        }
        String range = request.header("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= data.length) {
                return StandInHttpServer.Response.status(416);
            }
            return new StandInHttpServer.Response(206, "application/zip", Arrays.copyOfRange(data, from, data.length));
        }
        return new StandInHttpServer.Response(200, "application/zip", data);
    }

    private Object login(Call call) throws Failure {
        String openId = call.param("channelOpenId");
        if (openId == null || openId.isEmpty() || call.param("channelAuthToken") == null
                || call.param("channelAuthToken").isEmpty()) {
            throw new Failure(201, "no account");
        }
        User user = null;
        for (User u : users.values()) {
            if (openId.equals(u.openId)) {
                user = u;
            }
        }
        if (user == null) {
            String nick = call.param("channelNickName");
            user = addUser(openId, nick == null || nick.isEmpty() ? "player" + nextUserId : nick);
            if (call.param("sex") != null) {
                user.sex = call.param("sex");
            }
        }
        user.authToken = UUID.randomUUID().toString();
        return map("authToken", user.authToken, "userId", user.userId, "nickName", user.nickName,
                "photoUrl", user.photoUrl, "sex", user.sex, "birthday", user.birthday, "address", user.address,
                "channelOpenId", user.openId, "battleUrlList", battleUrls);
    }

    private Object userInfo(Call call) throws Failure {
        User me = call.requireUser();
        User u = call.target("queryUserId");
        Application pending = pending(me.userId, u.userId);
        return map("userId", u.userId, "nickName", u.nickName, "photoUrl", u.photoUrl, "birthday", u.birthday,
                "sex", u.sex, "address", u.address, "signInfo", u.signInfo, "winGameCount", u.wins,
                "loseGameCount", u.loses, "drawGameCount", u.draws, "totalGameCount", u.wins + u.loses + u.draws,
                "isFriends", me.friends.contains(u.userId) ? 1 : 0, "userType", u.userType,
                "applyStatus", pending == null ? -1 : 0,
                "applyType", pending == null ? 0 : pending.from == me.userId ? 1 : 2,
                "inBlacklist", me.blacklist.contains(u.userId));
    }

    private Object oftenGames(Call call) throws Failure {
        call.requireUser();
        User u = call.target("targetUserId");
        List<Object> games = new ArrayList<>();
        for (int gameId : u.oftenGames) {
            games.add(map("gameId", gameId));
        }
        return map("playGamesList", games);
    }

    /** status 0 asks, 1 agrees, 2 refuses, 3 drops the waiting application and ends a friendship. */
    private Object applyFriends(Call call) throws Failure {
        User me = call.requireUser();
        User other = call.target("targetUserId");
        int status = call.intParam("status");
        Application theirs = pending(other.userId, me.userId);
        if (status >= 2) {
            for (Application a : applications) {
                if (a.status == 0 && (a.from == other.userId && a.to == me.userId
                        || status == 3 && a.from == me.userId && a.to == other.userId)) {
                    a.status = 2;
                }
            }
            if (status == 3) {
                me.friends.remove(other.userId);
                other.friends.remove(me.userId);
            }
            return null;
        }
        if (other.blacklist.contains(me.userId)) {
            throw new Failure(IN_OTHER_BLACKLIST, "in the other's black list");
        }
        if (me.blacklist.contains(other.userId)) {
            throw new Failure(IN_MY_BLACKLIST, "in my black list");
        }
        if (me.friends.contains(other.userId)) {
            throw new Failure(ALREADY_IS_FRIEND, "already friends");
        }
        if (status == 1 || theirs != null) {
            if (theirs == null) {
                throw new Failure(201, "no application");
            }
            theirs.status = 1;
            me.friends.add(other.userId);
            other.friends.add(me.userId);
            if (status == 0) {
                throw new Failure(AGREE_FRIENDS, "now friends");
            }
            return null;
        }
        if (pending(me.userId, other.userId) == null) {
            Application a = new Application();
            a.msgId = nextMsgId++;
            a.from = me.userId;
            a.to = other.userId;
            applications.add(0, a);
        }
        return null;
    }

    private Object batchUsers(Call call) throws Failure {
        User me = call.requireUser();
        List<Object> list = new ArrayList<>();
        JsonElement ids = call.params.get("userIdsList");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                User u = users.get(id.getAsJsonObject().get("userId").getAsInt());
                if (u != null) {
                    list.add(map("userId", u.userId, "nickName", u.nickName, "photoUrl", u.photoUrl,
                            "signInfo", u.signInfo, "sex", u.sex, "isFriends", me.friends.contains(u.userId) ? 1 : 0,
                            "userType", u.userType, "onLineStatus", u.online ? 1 : 0, "offLineTime", u.offLineTime));
                }
            }
        }
        return map("userList", list);
    }

    private Object onlineNum(Call call) {
        List<Object> list = new ArrayList<>();
        int seq = 1;
        for (Map.Entry<Integer, Integer> game : gameModules.entrySet()) {
            int count = 0;
            for (User u : users.values()) {
                if (u.online && u.gameId == game.getKey()) {
                    count++;
                }
            }
            list.add(map("moduleGameId", game.getValue(), "gameId", game.getKey(), "seqNum", seq++, "onlineCount", count));
        }
        return map("gameList", list, "notice", notice);
    }

    private Object geographic(Call call) throws Failure {
        User me = call.requireUser();
        me.latitude = call.params.get("latitude").getAsDouble();
        me.longitude = call.params.get("longitude").getAsDouble();
        return null;
    }

    /** Blacking out someone also ends the friendship. */
    private Object blacklist(Call call, boolean add) throws Failure {
        User me = call.requireUser();
        User other = call.target("targetUserId");
        if (add) {
            me.blacklist.add(other.userId);
            me.friends.remove(other.userId);
            other.friends.remove(me.userId);
        } else {
            me.blacklist.remove(other.userId);
        }
        return null;
    }

    private Application pending(int from, int to) {
        for (Application a : applications) {
            if (a.status == 0 && a.from == from && a.to == to) {
                return a;
            }
        }
        return null;
    }
}
