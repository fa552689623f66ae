/*
 * Stand-in, not a real server: the crash collector host (collector.example, GET /collectCrash with
 * one record in the query). It keeps each record that names its package and launch time and
 * answers {"retcode":0}; a record without them gets retcode 1. When the security SDK encrypted the
 * query (parameter jvq_param), the stand-in decrypts it with SecurityCipher and encrypts its answer
 * the same way, as the app expects.
 */
package com.vivo.vs.standin;

import com.vivo.security.SecurityCipher;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashCollectorStandIn {

    public final List<Map<String, String>> records = new CopyOnWriteArrayList<>();
    private final StandInHttpServer server;

    public CrashCollectorStandIn() throws IOException {
        server = new StandInHttpServer().route("/collectCrash", this::collect).start();
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    private StandInHttpServer.Response collect(StandInHttpServer.Request request) throws Exception {
        Map<String, String> params = request.params();
        SecurityCipher cipher = null;
        if (params.containsKey(SecurityCipher.PARAM)) {
            cipher = new SecurityCipher(null);
            params = StandInHttpServer.parse(cipher.decodeString(params.get(SecurityCipher.PARAM)));
        }
        String answer;
        if (isEmpty(params.get("pkgName")) || isEmpty(params.get("launchTime"))) {
            answer = "{\"retcode\":1,\"message\":\"pkgName and launchTime are needed\"}";
        } else {
            records.add(params);
            answer = "{\"retcode\":0,\"message\":\"record " + records.size() + " kept\"}";
        }
        if (cipher != null) {
            answer = cipher.encodeString(answer);
        }
        return new StandInHttpServer.Response(200, "text/plain;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
