/*
 * Stand-in, not a real server: the analytics report hosts (analytics.example and
 * monitor.analytics.example). Uploads under /client/upload/ arrive as gzip-compressed JSON holding
 * single events ("tasks") or a trace session ("session"); each upload with events is kept by its
 * path and answered {"retcode":0}, anything else gets retcode 1. /client/config answers the report
 * rules held here (forbid, black_events, event_types), which a test may change.
 */
package com.vivo.vs.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class ReportStandIn {

    public volatile boolean forbid;
    public final List<String> blackEvents = new CopyOnWriteArrayList<>();
    public final Map<String, Integer> eventTypes = new ConcurrentHashMap<>();
    /** path -> uploads accepted there, in order */
    public final Map<String, List<JSONObject>> uploads = new ConcurrentHashMap<>();
    private final StandInHttpServer server;

    public ReportStandIn() throws IOException {
        server = new StandInHttpServer()
                .route("/client/upload/", this::upload)
                .route("/client/config", request -> StandInHttpServer.Response.json(new JSONObject()
                        .put("retcode", 0).put("forbid", forbid).put("black_events", new JSONArray(blackEvents))
                        .put("event_types", new JSONObject(eventTypes)).toString()))
                .start();
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    /** The events ("tasks" or "session" entries) of every upload accepted at the path, in order. */
    public List<JSONObject> events(String path) {
        List<JSONObject> events = new ArrayList<>();
        List<JSONObject> list = uploads.get(path);
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONArray array = eventsOf(list.get(i));
            for (int j = 0; j < array.length(); j++) {
                events.add(array.optJSONObject(j));
            }
        }
        return events;
    }

    private StandInHttpServer.Response upload(StandInHttpServer.Request request) throws Exception {
        byte[] body = request.body;
        if ("gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
            body = StandInHttpServer.readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        JSONObject upload = new JSONObject(new String(body, StandardCharsets.UTF_8));
        if (eventsOf(upload).length() == 0) {
            return StandInHttpServer.Response.json("{\"retcode\":1,\"message\":\"no events\"}");
        }
        uploads.computeIfAbsent(request.path, k -> new CopyOnWriteArrayList<>()).add(upload);
        return StandInHttpServer.Response.json("{\"retcode\":0,\"count\":" + eventsOf(upload).length() + "}");
    }

    private static JSONArray eventsOf(JSONObject upload) {
        JSONArray events = upload.optJSONArray("tasks");
        if (events == null) {
            events = upload.optJSONArray("session");
        }
        return events == null ? new JSONArray() : events;
    }
}
