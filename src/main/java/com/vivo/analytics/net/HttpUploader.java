/*
 * Queues uploads on one shared single-thread executor, so they run one at a time in the order
 * submitted. Each upload first checks connectivity, then posts the gzip-compressed JSON body up to
 * tries times, stopping at the first answer with retcode 0. A non-200 status or an exception
 * counts as a failed attempt, and when all attempts fail the listener gets the last one's error.
 * Listeners run on the executor's thread.
 */
package com.vivo.analytics.net;

import android.content.Context;

import com.vivo.analytics.util.GzipUtils;
import com.vivo.analytics.util.LogUtil;
import com.vivo.analytics.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Posts a JSON body, gzip-compressed, on one background thread. The server answers JSON whose
 * "retcode" 0 means accepted; anything else is retried, up to the given number of tries, and then
 * reported as a failure.
 */
public final class HttpUploader {
    private static final String TAG = "HttpUploader";
    private static final int TIMEOUT = 10000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private HttpUploader() {
    }

    public static void upload(Context context, String url, HashMap<String, String> params,
            ResponseListener listener, int tries) {
        // The map becomes a JSON object whose values are all strings.
        upload(context, url, new JSONObject(params).toString(), listener, tries);
    }

    public static void upload(final Context context, final String url, final String body,
            final ResponseListener listener, final int tries) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // This starting error is also what onFailure gets when tries is zero or less,
                // since the loop then never runs.
                UploadError error = new UploadError(-1, "no network");
                if (!NetworkUtils.isConnected(context)) {
                    listener.onFailure(error);
                    return;
                }
                // Attempts follow each other with no pause: with tries 3 and retcode 5 each time
                // there are three posts, three log lines, then onFailure with code 5.
                for (int i = 0; i < tries; i++) {
                    try {
                        JSONObject response = post(url, body);
                        // An answer without retcode counts as -1, a failure.
                        int retcode = response.optInt("retcode", -1);
                        if (retcode == 0) {
                            listener.onSuccess(response);
                            return;
                        }
                        error = new UploadError(retcode, response.optString("message"));
                    } catch (Exception e) {
                        error = new UploadError(-1, e.toString());
                    }
                    LogUtil.e(TAG, "upload " + url + " failed: " + error);
                }
                listener.onFailure(error);
            }
        });
    }

    private static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.setRequestProperty("Content-Encoding", "gzip");
            byte[] data = GzipUtils.compress(body.getBytes("UTF-8"));
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // A non-200 status becomes a made-up answer with the status as retcode, so the
                // caller treats it like a refusal by the server.
                return new JSONObject().put("retcode", status).put("message", "http " + status);
            }
            // A body that is not JSON throws here, which the caller counts as a failed attempt.
            return new JSONObject(read(connection.getInputStream()));
        } finally {
            // Released after every attempt, whether it returned or threw.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Copies in 1024-byte chunks until the stream ends.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
