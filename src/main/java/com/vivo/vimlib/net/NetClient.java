/*
 * Sends one POST per instance, configured by chained setters and started by execute. execute
 * builds the request (through a custom creator or as an urlencoded form), enqueues it on one of
 * two shared OkHttp clients, and on a reply decodes, parses and hands on the result. Every
 * failure, from building the request to reading the reply, goes through postFail. The two clients
 * are process-wide and created lazily under the class lock. The upload client is derived from the
 * default one, so both share its connection pool and dispatcher.
 */
package com.vivo.vimlib.net;

import com.vivo.ic.VLog;
import com.vivo.vimlib.VimManagerImpl;
import com.vivo.vimlib.bean.parse.BaseJsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One asynchronous POST: the request creator builds it from url and params (an urlencoded form
 * by default), the response decoder and the json parser turn the body into T, and the callback
 * gets T or the failure on the default callback executor (the main thread).
 */
public class NetClient<T> {
    private static final String TAG = "vimlib.NetClient";
    private static OkHttpClient okHttpClient;
    private static OkHttpClient uploadOkHttpClient;

    private String url;
    /**
     * Starts empty, so execute without params sends an empty form. params() assigns the caller's
     * map itself rather than a copy.
     */
    private HashMap<String, String> params = new HashMap<>();
    private BaseJsonParser<? extends T> jsonParser;
    private IRequestCreator requestCreator;
    private IResponseDecoder responseDecoder;
    private boolean isUpload;
    private INetCallBack<T> callBack;

    /**
     * A system property vs.host.NAME, NAME being the first label of the url's host (vs.host.im-api
     * for im-api.example), replaces the scheme and host, e.g. with http://127.0.0.1:8080.
     */
    public NetClient<T> url(String url) {
        // HttpUrl.get throws on a malformed url, before any request is built.
        String host = HttpUrl.get(url).host();
        String replacement = System.getProperty("vs.host." + host.split("\\.")[0]);
        this.url = replacement == null ? url : url.replaceFirst("^[a-z]+://[^/]+", replacement);
        return this;
    }

    public NetClient<T> params(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public NetClient<T> jsonParser(BaseJsonParser<? extends T> jsonParser) {
        this.jsonParser = jsonParser;
        return this;
    }

    public NetClient<T> requestCreator(IRequestCreator requestCreator) {
        this.requestCreator = requestCreator;
        return this;
    }

    public NetClient<T> responseDecoder(IResponseDecoder responseDecoder) {
        this.responseDecoder = responseDecoder;
        return this;
    }

    public NetClient<T> isUpload(boolean isUpload) {
        this.isUpload = isUpload;
        return this;
    }

    public NetClient<T> callBack(INetCallBack<T> callBack) {
        this.callBack = callBack;
        return this;
    }

    public void execute() {
        Request request;
        try {
            // Creator exceptions are caught so the callback still hears of the failure on the
            // callback executor, instead of execute throwing to its caller.
            request = requestCreator != null ? requestCreator.create(url, params) : createForm(url, params);
        } catch (Exception e) {
            VLog.e(TAG, "create request failed " + url, e);
            postFail(String.valueOf(e));
            return;
        }
        // isUpload only chooses the client with longer timeouts; the request body itself comes
        // from the creator.
        OkHttpClient client = isUpload ? generateUploadOkHttpClient() : okHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts reach the callback as the exception's text.
                postFail(String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status fails with text such as "http 500" and skips decoding and
                    // parsing.
                    if (!response.isSuccessful()) {
                        postFail("http " + response.code());
                        return;
                    }
                    // string() reads the whole body into memory, and it can be read only once.
                    String body = response.body().string();
                    if (responseDecoder != null) {
                        // Decoding runs before parsing, still on the OkHttp thread; for example,
                        // VsResponseDecoder turns the encoded reply into the JSON the parser
                        // expects.
                        body = responseDecoder.decode(body);
                    }
                    // Without a parser the callback still gets onRequestFinish, with null. Parsing
                    // stays off the callback executor.
                    final T result = jsonParser == null ? null : jsonParser.parseData(body);
                    VimManagerImpl.getInstance().defaultCallbackExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onRequestFinish(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A decoder or parser exception fails the call instead of finishing it.
                    VLog.e(TAG, "read response failed " + url, e);
                    postFail(String.valueOf(e));
                } finally {
                    // The response is closed on every path, including the early return after an
                    // HTTP error.
                    response.close();
                }
            }
        });
    }

    private void postFail(final String error) {
        VimManagerImpl.getInstance().defaultCallbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onRequestFail(error);
                }
            }
        });
    }

    private static Request createForm(String url, HashMap<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field rather than skipped.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    /**
     * synchronized makes the lazy creation happen once across threads. Connect and read time out
     * after 15 s; write keeps OkHttp's default.
     */
    private static synchronized OkHttpClient okHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * For uploads and downloads: the same pool with longer read and write timeouts.
     */
    public static synchronized OkHttpClient generateUploadOkHttpClient() {
        if (uploadOkHttpClient == null) {
            // newBuilder keeps the 15 s connect timeout and the shared pool. Calling
            // okHttpClient() here works because both methods lock the same class.
            uploadOkHttpClient = okHttpClient().newBuilder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return uploadOkHttpClient;
    }

    public interface INetCallBack<T> {
        void onRequestFinish(T result);

        void onRequestFail(String error);
    }

    public interface IRequestCreator {
        Request create(String url, HashMap<String, String> params) throws Exception;
    }

    public interface IResponseDecoder {
        String decode(String body);
    }
}
