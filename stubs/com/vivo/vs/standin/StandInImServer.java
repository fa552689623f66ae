/*
 * Stand-in, not a real server: the IM hosts of the IM library (com.vivo.vimlib) on this machine.
 * im-api: POST /message/send (form field data, VS codec of core/net/codec/APPServiceAPIUtil);
 * msgbox: POST /messagebox/friend/message/pull.do (plain form, JSON reply); files: POST
 * /file/upload.do (multipart, part "file") and GET /file/download/<id>. It keeps its users
 * (battle id, openid, token), one mailbox per user with an increasing version, and the uploaded
 * files; a sent message is relayed into the receiver's mailbox, and a pull returns what came after
 * the version asked for. useForApp() points the library's hosts here through vs.host.im-api,
 * vs.host.msgbox and vs.host.files. Made with a battle stand-in, it shares the API stand-in's
 * accounts (a user id and auth token that the API gave out is an IM user, mailbox and all) and,
 * as the server does, sends a COMMON_NOTICE on the battle socket to a receiver who is logged in
 * there.
 */
package com.vivo.vs.standin;

import com.vivo.vs.core.net.codec.APPServiceAPIUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInImServer {
    private final StandInHttpServer http;
    /** battle id -> {openid, token} */
    private final Map<String, String[]> users = new HashMap<>();
    /** battle id -> {version, server id, time, text} in version order */
    private final Map<String, List<Object[]>> mailboxes = new HashMap<>();
    private final List<byte[]> files = new ArrayList<>();
    private long version;
    private final BattleStandIn battle;

    public StandInImServer() throws IOException {
        this(null);
    }

    public StandInImServer(BattleStandIn battle) throws IOException {
        this.battle = battle;
        http = new StandInHttpServer()
                .route("/message/send", this::send)
                .route("/messagebox/friend/message/pull.do", this::pull)
                .route("/file/upload.do", this::upload)
                .route("/file/download/", this::download)
                .start();
    }

    public synchronized StandInImServer addUser(String battleId, String openid, String token) {
        users.put(battleId, new String[]{openid, token});
        mailboxes.put(battleId, new ArrayList<Object[]>());
        return this;
    }

    public StandInImServer useForApp() {
        for (String host : new String[]{"im-api", "msgbox", "files"}) {
            System.setProperty("vs.host." + host, http.url());
        }
        return this;
    }

    public void stop() {
        http.stop();
    }

    private boolean signedIn(String battleId, String token) {
        String[] user = users.get(battleId);
        return user != null && user[1].equals(token) || token != null && token.equals(join(apiUser(battleId)));
    }

    /** The API stand-in's user of this battle id (the user id), or null. */
    private ApiStandIn.User apiUser(String battleId) {
        if (battle == null || battleId == null || !battleId.matches("\\d{1,9}")) {
            return null;
        }
        synchronized (battle.api) {
            return battle.api.users.get(Integer.parseInt(battleId));
        }
    }

    /** Makes an API user an IM user with the API's current token; returns that token (null for no user). */
    private String join(ApiStandIn.User user) {
        if (user == null) {
            return null;
        }
        String battleId = String.valueOf(user.userId);
        users.put(battleId, new String[]{user.openId, user.authToken});
        if (!mailboxes.containsKey(battleId)) {
            mailboxes.put(battleId, new ArrayList<Object[]>());
        }
        return user.authToken;
    }

    private synchronized StandInHttpServer.Response send(StandInHttpServer.Request request) throws Exception {
        JSONObject params = new JSONObject(APPServiceAPIUtil.decodeData(request.params().get("data")));
        String to = params.optString("toUserId");
        ApiStandIn.User receiver = apiUser(to);
        int result;
        if (!signedIn(params.optString("userId"), params.optString("token"))) {
            result = 10007;
        } else if (!mailboxes.containsKey(to) && join(receiver) == null) {
            result = 10003;
        } else {
            version++;
            mailboxes.get(to).add(new Object[]{version, "s" + version, System.currentTimeMillis(), params.optString("text")});
            result = 0;
            if (receiver != null) {
                battle.imNotice(receiver.userId);
            }
        }
        JSONObject data = new JSONObject().put("result", result).put("desc", "");
        JSONObject reply = new JSONObject().put("code", 0).put("data", APPServiceAPIUtil.encodeData(data.toString()));
        return new StandInHttpServer.Response(200, "text/plain",
                APPServiceAPIUtil.encodeData(reply.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized StandInHttpServer.Response pull(StandInHttpServer.Request request) throws Exception {
        Map<String, String> params = request.params();
        String battleId = null;
        for (Map.Entry<String, String[]> user : users.entrySet()) {
            if (user.getValue()[0].equals(params.get("openid")) && user.getValue()[1].equals(params.get("token"))) {
                battleId = user.getKey();
            }
        }
        if (battle != null && battleId == null) {
            synchronized (battle.api) {
                for (ApiStandIn.User user : battle.api.users.values()) {
                    if (user.openId.equals(params.get("openid")) && user.authToken.equals(params.get("token"))) {
                        join(user);
                        battleId = String.valueOf(user.userId);
                    }
                }
            }
        }
        if (battleId == null) {
            return StandInHttpServer.Response.json("{\"retcode\":10007}");
        }
        long after = Long.parseLong(params.get("msgId"));
        int max = Integer.parseInt(params.get("maxNum"));
        JSONArray messages = new JSONArray();
        long last = after;
        boolean hasNext = false;
        for (Object[] entry : mailboxes.get(battleId)) {
            if ((Long) entry[0] <= after) {
                continue;
            }
            if (messages.length() == max) {
                hasNext = true;
                break;
            }
            messages.put(new JSONObject().put("msgId", entry[1]).put("createDate", entry[2]).put("msg", entry[3]));
            last = (Long) entry[0];
        }
        JSONObject data = new JSONObject().put("hasNext", hasNext).put("version", last).put("messages", messages);
        return StandInHttpServer.Response.json(new JSONObject().put("retcode", 0).put("data", data).toString());
    }

    private synchronized StandInHttpServer.Response upload(StandInHttpServer.Request request) throws Exception {
        String type = request.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        // ISO-8859-1 keeps every byte as one char, so the file part comes back byte for byte
        for (String part : new String(request.body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            int name = head.indexOf("name=\"") + 6;
            if (head.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(head.substring(name, head.indexOf('"', name)), value);
            }
        }
        if (!signedIn(fields.get("playerId"), fields.get("token"))) {
            return StandInHttpServer.Response.json("{\"code\":10007,\"msg\":\"token invalid\"}");
        }
        if (file == null || file.length == 0) {
            return StandInHttpServer.Response.json("{\"code\":10003,\"msg\":\"no file\"}");
        }
        files.add(file);
        String url = http.url() + "/file/download/" + (files.size() - 1);
        return StandInHttpServer.Response.json(new JSONObject().put("code", 0).put("data", url).toString());
    }

    private synchronized StandInHttpServer.Response download(StandInHttpServer.Request request) {
        if (!signedIn(request.query.get("playerId"), request.query.get("token"))) {
            return StandInHttpServer.Response.json("{\"code\":10007}");
        }
        int id = Integer.parseInt(request.path.substring("/file/download/".length()));
        if (id >= files.size()) {
            return StandInHttpServer.Response.json("{\"code\":10004}");
        }
        return new StandInHttpServer.Response(200, "audio/mpeg", files.get(id));
    }
}
