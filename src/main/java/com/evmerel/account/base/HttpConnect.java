/*
 * Sends one form-encoded HTTP request synchronously on the calling thread and passes the outcome
 * to HttpResponed.respond, handing the request object back unchanged. The params are encoded once
 * and go into the URL for GET or into the body for POST. A 200 answer becomes CODE_OK with the
 * UTF-8 body; any other status or exception becomes CODE_NET_ERROR with a short text. The
 * connection is kept in a field so disconnect can drop it in a later call.
 */
package com.evmerel.account.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the account server, run on the calling thread (BBKAccountManager calls it from
 * its background thread). The answer goes to the HttpResponed: CODE_OK with the body, or
 * CODE_NET_ERROR with the error text.
 */
public class HttpConnect {
    public static final int METHOD_GET = 2;
    public static final int METHOD_POST = 3;

    /**
     * Not HTTP statuses: these are the values passed as resultCode to HttpResponed.
     */
    public static final int CODE_OK = 300;
    public static final int CODE_NET_ERROR = 202;

    /**
     * In milliseconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    private HttpURLConnection mConnection;

    /** Both extra arguments are null at every call site and unused. */
    public HttpConnect(Context context, Object proxy, Object extra) {
    }

    /**
     * @param method       METHOD_GET puts the params in the query, METHOD_POST in a form body
     * @param responseType 1: text answer
     */
    public void connect(String url, Object request, HashMap<String, String> params, int method,
                        int responseType, Object extra, HttpResponed responed) {
        // Encoded before the try, so the same query serves either the URL or the body.
        String query = encode(params);
        // Stays CODE_NET_ERROR unless the 200 branch finishes reading the body.
        int code = CODE_NET_ERROR;
        String body;
        try {
            boolean post = method == METHOD_POST;
            // For GET with params the query is appended with the right separator: a URL without
            // '?' gets '?a=1', one that already has '?' gets '&a=1'; POST and an empty query leave
            // the URL unchanged.
            String target = post || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            mConnection = (HttpURLConnection) new URL(target).openConnection();
            mConnection.setConnectTimeout(TIMEOUT);
            mConnection.setReadTimeout(TIMEOUT);
            if (post) {
                mConnection.setRequestMethod("POST");
                mConnection.setDoOutput(true);
                mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The output stream is closed before the status is read, which completes the
                // request body.
                try (OutputStream out = mConnection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200, other 2xx codes included, is reported as an error.
            int status = mConnection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                try (InputStream in = mConnection.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    // Copies in 4096-byte chunks until the stream ends.
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                }
                code = CODE_OK;
            } else {
                body = "http " + status;
            }
        } catch (Exception e) {
            // The exception's text becomes the answer, e.g. for a timeout after 15 seconds.
            body = String.valueOf(e);
        }
        // The request object comes back as it was passed, so the caller can match the answer to
        // its request.
        responed.respond(this, request, code, body);
    }

    public void disconnect() {
        // Does nothing when no connection was opened; clearing the field makes a second call a
        // no-op.
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null value are left out, e.g. {a=1, b=null} encodes as "a=1";
                // HashMap order is not fixed, so the order of pairs may vary.
                if (e.getValue() == null) {
                    continue;
                }
                try {
                    // "&" goes only between pairs; keys and values are URL-encoded, so a space
                    // becomes "+".
                    sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ignored) {
                    // UTF-8 is always there
                }
            }
        }
        return sb.toString();
    }
}
