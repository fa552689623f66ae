/*
 * Stand-in for the account sign-in server (host https://accounts.example of BBKAccountManager, a
 * sign-in service, not rebuilt). signIn issues an openid and a token for a user name; the two
 * validate routes answer from those sessions: the user's data for a live token, stat 441 (token
 * invalid) otherwise. Point the app at it with System property vs.host.accounts = url().
 */
package com.vivo.vs.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServerStandIn {
    /** token -> {openid, name, sk} */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final StandInHttpServer http;

    public AccountServerStandIn() throws IOException {
        http = new StandInHttpServer()
                .route("/login/validateVivoToken", r -> answer(r.params().get("vivotoken"), String.valueOf(r.params().get("openid")), "openid"))
                .route("/login/user/validateSDKToken", r -> answer(r.params().get("access_token"), null, "uid"))
                .start();
    }

    public String url() {
        return http.url();
    }

    public void stop() {
        http.stop();
    }

    /** Signs a user in; returns {openid, token}. */
    public String[] signIn(String name) {
        String openid = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        sessions.put(token, new String[]{openid, name, UUID.randomUUID().toString()});
        return new String[]{openid, token};
    }

    public void signOut(String token) {
        sessions.remove(token);
    }

    private StandInHttpServer.Response answer(String token, String openid, String openidKey) throws JSONException {
        String[] session = token == null ? null : sessions.get(token);
        if (session == null || (openid != null && !openid.equals(session[0]))) {
            return StandInHttpServer.Response.json(new JSONObject().put("stat", 441).put("msg", "token invalid").toString());
        }
        return StandInHttpServer.Response.json(new JSONObject().put("stat", 200).put(openidKey, session[0])
                .put("name", session[1]).put("email", "").put("phonenum", "").put("sk", session[2]).toString());
    }
}
