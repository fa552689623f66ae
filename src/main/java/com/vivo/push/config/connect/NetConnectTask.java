/*
 * Runs one HTTP GET or POST on an AsyncTask background thread and reports a single outcome.
 * doInBackground goes through execute to connect, which has the subclass fill the parameter map
 * through prepareParams, then builds and signs the request and sends it. It retries after
 * connection errors, non-200 statuses and read errors, and reads a plain or gzip body as text.
 * Most outcomes go to the ResultDispatcher callback as a status code, an HTTP code and a body. The
 * retry budget and the abort flag are mutable state shared by all attempts of one task.
 */
package com.vivo.push.config.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.push.config.PushRequestParams;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public abstract class NetConnectTask extends AsyncTask<Void, Void, Void> {
    /**
     * Receives the parsed body, or null when the request failed, the body was empty or no parser
     * was given; it is called on the background thread.
     */
    public interface ResultListener {
        void onResult(Object obj);
    }

    /**
     * 0 sends a GET with parameters in the query string and 1 sends a POST with a form-encoded
     * body; any other value is logged and nothing is sent or reported.
     */
    private int connectType;
    protected Context context;
    /**
     * Status codes sent to it: 300 success with body, 201 request could not be built, 202 no
     * active network or connection failure after retries, 205 non-200 status after retries, 206
     * body read failure after retries, 207 aborted before the response was read.
     */
    private ConnectCallback callback = new ResultDispatcher(this);
    private HttpURLConnection connection;
    /**
     * Set by abort, by onCancelled and by the dispatcher on every result; it is checked once per
     * attempt, after the connection is built.
     */
    private boolean aborted = false;
    ResponseParser parser;
    ResultListener listener;
    private Map<String, String> params;
    /**
     * Retries left, shared by every failure kind; starting at 3 allows up to four attempts.
     */
    private int retryCount = 3;
    /**
     * Connect and read timeout, in milliseconds.
     */
    private int timeout = 20000;
    private String url;

    /**
     * An empty url throws a RuntimeException; a null params map becomes an empty one, so the
     * signing code can later add entries to it.
     */
    public NetConnectTask(Context context, ResultListener resultListener, ResponseParser responseParser, String url, Map<String, String> params, int i) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("connect url can't be url");
        }
        this.parser = responseParser;
        this.listener = resultListener;
        this.context = context;
        this.url = url;
        this.params = params;
        this.connectType = i;
        if (this.params == null) {
            this.params = new HashMap<>();
        }
    }

    /**
     * GET with no listener or parser, so the outcome only reaches the log.
     */
    public NetConnectTask(Context context, String str, Map<String, String> map) {
        this(context, null, null, str, map, 0);
    }

    /**
     * Opens but does not connect; callers set the method and body. Gzip is requested, so the
     * reader must handle a gzip Content-Encoding, and caching is off so every retry reaches the
     * server.
     */
    private HttpURLConnection createConnection(String str) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
        httpURLConnection.setConnectTimeout(this.timeout);
        httpURLConnection.setReadTimeout(this.timeout);
        httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoInput(true);
        // The per-connection redirect setting copies the global HttpURLConnection default.
        httpURLConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return httpURLConnection;
    }

    /**
     * Writes "key=value&" for each entry, in map iteration order, leaving a trailing '&': {a=1}
     * gives "a=1&". An unsupported encoding becomes a RuntimeException.
     */
    private static byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> next : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(next.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(next.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Each loop pass is one attempt: continue retries after a connection IOException or a non-200
     * status, while read failures retry through a recursive call. Every attempt calls
     * prepareParams again on the same map, so subclasses must tolerate repeated calls.
     */
    private void connect(String str, Map<String, String> map, int type) {
        byte[] paramBuffer;
        while (true) {
            if (map == null) {
                map = new HashMap<>();
            }
            prepareParams(map);
            if (type == 0) {
                String url = str;
                if (map != null && !map.isEmpty()) {
                    String paramStr = "";
                    try {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            String key = entry.getKey();
                            if (key != null) {
                                key = URLEncoder.encode(key, "UTF-8");
                            }
                            String value = entry.getValue();
                            if (value != null) {
                                value = URLEncoder.encode(value, "UTF-8");
                            }
                            // A null key or value is concatenated as the text "null".
                            paramStr = paramStr + ("&" + key + "=" + value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (this.callback != null) {
                            this.callback.onResult(201, 0, null);
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(paramStr)) {
                        if (!str.contains("?")) {
                            paramStr = paramStr.replaceFirst("&", "?");
                        }
                        Logger.info("NetConnectTask", "url " + str + " paramStr " + paramStr);
                        url = str + paramStr;
                    }
                    try {
                        // The signature covers the full URL, query included, and is appended as
                        // one more parameter; if signing throws, the error is only printed and the
                        // unsigned URL is sent.
                        String signKey = PushRequestParams.getSignMode();
                        String key = PushRequestParams.buildSignature(this.context, url);
                        if (!TextUtils.isEmpty(signKey) && !TextUtils.isEmpty(key)) {
                            url = url + "&" + signKey + "=" + key;
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                try {
                    this.connection = createConnection(url);
                    this.connection.setRequestMethod("GET");
                    Logger.debug("NetConnectTask", "doGet the url after encode is " + url);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (this.callback != null) {
                        this.callback.onResult(201, 0, null);
                    }
                    if (this.connection != null) {
                        this.connection.disconnect();
                    }
                    return;
                }
            } else if (type == 1) {
                String signKey = PushRequestParams.getSignMode();
                // Signs only when the map lacks the sign entry, so a retry that reuses this map
                // does not sign a second time.
                if (map != null && TextUtils.isEmpty(map.get(signKey))) {
                    String signValue = "";
                    try {
                        // The value is URL-decoded before it is stored, because encodeParams
                        // encodes it again.
                        signValue = URLDecoder.decode(PushRequestParams.buildSignedParams(this.context, str, map), "UTF-8");
                    } catch (Throwable t2) {
                        t2.printStackTrace();
                    }
                    if (!(TextUtils.isEmpty(signKey) || TextUtils.isEmpty(signValue))) {
                        map.put(signKey, signValue);
                    }
                }
                try {
                    this.connection = createConnection(this.url);
                    this.connection.setDoOutput(true);
                    this.connection.setRequestMethod("POST");
                    this.connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + "UTF-8");
                    if (map == null || map.size() <= 0) {
                        paramBuffer = null;
                    } else {
                        paramBuffer = encodeParams(map, "UTF-8");
                    }
                    // A failure while writing the body goes to the catch below and reports 201
                    // with no retry.
                    if (paramBuffer != null) {
                        this.connection.setDoOutput(true);
                        this.connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + "UTF-8");
                        DataOutputStream os = new DataOutputStream(this.connection.getOutputStream());
                        os.write(paramBuffer);
                        os.close();
                    }
                    Logger.logWithContext(this.context, "url = " + str + ", httpParams = " + map);
                } catch (Exception e3) {
                    e3.printStackTrace();
                    if (this.callback != null) {
                        this.callback.onResult(201, 0, null);
                    }
                    if (this.connection != null) {
                        this.connection.disconnect();
                    }
                    return;
                }
            } else {
                Logger.error("NetConnectTask", "doHttpClient, unspport connect type: " + type);
                return;
            }
            // Leaving the loop here reports 207.
            if (this.aborted || this.connection == null) {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
                break;
            }
            // With no active network the attempt stops with 202 and is not retried.
            if (((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo() == null) {
                if (this.callback != null) {
                    this.callback.onResult(202, 0, null);
                    Logger.debug("NetConnectTask", "connect failed");
                }
                this.connection.disconnect();
                return;
            }
            int responseCode;
            try {
                // An IOException while getting the status retries while budget remains, and
                // otherwise reports 202.
                responseCode = this.connection.getResponseCode();
            } catch (IOException e4) {
                Logger.error("NetConnectTask", "doHttpClientConnect, get a IOException when connect to server");
                e4.printStackTrace();
                this.connection.disconnect();
                if (this.retryCount > 0) {
                    this.retryCount--;
                    continue;
                }
                Logger.error("NetConnectTask", "doHttpClientConnect, can't connect because IOException");
                if (this.callback != null) {
                    this.callback.onResult(202, 0, null);
                }
                return;
            }
            if (responseCode == 200) {
                InputStream inputStream = null;
                InputStreamReader reader = null;
                BufferedReader bufferedReader = null;
                String result = null;
                try {
                    String contentEncoding = this.connection.getHeaderField("Content-Encoding");
                    // Matches the header case-insensitively, so "GZIP" also selects decompression.
                    boolean isGzip = contentEncoding != null && "gzip".equals(contentEncoding.toLowerCase(Locale.ENGLISH));
                    Logger.info("NetConnectTask", "isGzip " + isGzip + " Code Encoding is " + contentEncoding);
                    inputStream = this.connection.getInputStream();
                    if (isGzip) {
                        reader = new InputStreamReader(new GZIPInputStream(inputStream));
                    } else {
                        // No charset is given, so the platform default decodes the body.
                        reader = new InputStreamReader(inputStream);
                    }
                    bufferedReader = new BufferedReader(reader);
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine drops line endings, so lines are joined with no separator.
                    while ((line = bufferedReader.readLine()) != null) {
                        try {
                            builder.append(line);
                        } catch (OutOfMemoryError oom) {
                            // an oversized body is dropped and reported as a null result
                            builder = null;
                            break;
                        }
                    }
                    // After an OutOfMemoryError the result stays null but is still reported as
                    // 300; the dispatcher then skips parsing and the listener gets null.
                    if (builder != null) {
                        result = builder.toString();
                    }
                } catch (IllegalStateException e5) {
                    this.connection.disconnect();
                    Logger.errorWithCause("NetConnectTask", "doHttpClientConnect, get an IllegalStateException when get content from HttpResonse", e5);
                    if (this.retryCount > 0) {
                        this.retryCount--;
                        // The recursive call repeats the whole request with the same map and makes
                        // its own report; this call then returns without reporting.
                        connect(str, map, type);
                    } else {
                        Logger.error("NetConnectTask", "doHttpClientConnect, can not get content from HttpResponse because IllegalStateException");
                        if (this.callback != null) {
                            this.callback.onResult(206, 0, null);
                        }
                    }
                    return;
                } catch (IOException e6) {
                    this.connection.disconnect();
                    e6.printStackTrace();
                    Logger.errorWithCause("NetConnectTask", "doHttpClientConnect, get an IOException when get content from HttpResponse", e6);
                    if (this.retryCount > 0) {
                        this.retryCount--;
                        connect(str, map, type);
                    } else {
                        Logger.error("NetConnectTask", "doHttpClientConnect, can not get content from HttpResponse because IOException");
                        if (this.callback != null) {
                            this.callback.onResult(206, 0, null);
                        }
                    }
                    return;
                } finally {
                    // The streams are closed whether the read succeeded or failed, and close
                    // errors are only printed.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e7) {
                            e7.printStackTrace();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e8) {
                            e8.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e9) {
                            e9.printStackTrace();
                        }
                    }
                }
                if (this.callback != null) {
                    this.callback.onResult(300, 0, result);
                }
                this.connection.disconnect();
                return;
            }
            this.connection.disconnect();
            Logger.error("NetConnectTask", "doHttpClientConnect, get wrong status code : " + responseCode);
            // With retryCount 3 and a server that keeps answering 500, four requests are made
            // before 205 is reported with httpCode 500.
            if (this.retryCount > 0) {
                this.retryCount--;
                continue;
            }
            Logger.error("NetConnectTask", "doHttpClientConnect, status code error, status code is " + responseCode);
            if (this.callback != null) {
                this.callback.onResult(205, responseCode, null);
            }
            return;
        }
        // Reached only through the break at the abort check.
        if (this.callback != null) {
            this.callback.onResult(207, 0, null);
        }
    }

    public final void abort() {
        this.aborted = true;
    }

    protected abstract void prepareParams(Map<String, String> map);

    /**
     * Sets the budget to 2, below the initial 3, so up to three attempts are made.
     */
    public final void resetRetry() {
        this.retryCount = 2;
    }

    /**
     * If PackageUtils reports no network, or the task is already cancelled, this returns without
     * calling the callback, so the listener is never told. A non-positive timeout is reset to
     * 20000 ms.
     */
    private Void execute() {
        if (!PackageUtils.isNetworkAvailable(this.context)) {
            return null;
        }
        if (!isCancelled()) {
            if (this.timeout <= 0) {
                this.timeout = 20000;
            }
            connect(this.url, this.params, this.connectType);
        }
        return null;
    }

    @Override
    public void onCancelled() {
        this.aborted = true;
    }

    @Override
    protected void onPostExecute(Void result) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return execute();
    }
}
