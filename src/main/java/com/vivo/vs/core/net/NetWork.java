/*
 * Runs one asynchronous POST per instance. The builder methods fill the fields, and execute checks
 * connectivity and enqueues the serialised RequestBean on a client shared by all instances. The
 * answer is read and decoded by parse on the OkHttp worker thread. Only the final callback is
 * posted to the main looper through MAIN, on success and failure alike. All fields must be set
 * before execute, since the worker thread reads service, responseClass and callBack afterwards.
 */
package com.vivo.vs.core.net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.ic.VLog;
import com.vivo.vs.core.R;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.core.bean.requestbean.RequestBase;
import com.vivo.vs.core.bean.requestbean.RequestBean;
import com.vivo.vs.core.net.codec.APPServiceAPIUtil;
import com.vivo.vs.core.net.utils.NetCodeConstants;
import com.vivo.vs.core.utils.NetUtils;
import com.vivo.vs.core.utils.UIUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP call of the app's API: NetWork.url(..).requestData(..).requestService(..)
 * .reponseClass(..).callBack(..).execute(). The request is the JSON of a RequestBean (service,
 * encoded data, version, channel) posted to the url; the answer is {"code":..,"msg":..,"data":..}
 * where data is encoded like the request data. Code 0 fills reponseClass from the decoded data;
 * any other code, and every client-side failure (NetCodeConstants), goes to onRequestFail. Both
 * callbacks run on the main thread.
 */
public class NetWork<T> {

    private static final String TAG = "HttpLog.NetWork";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every call so connections are pooled; a call waits up to 10 s to connect and 10 s
     * between reads before onFailure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private RequestBase requestData;
    private String service;
    private Class<T> responseClass;
    private ICallBack<T> callBack;

    private NetWork(String url) {
        this.url = url;
    }

    /**
     * Every chain starts typed as Object; reponseClass retypes this same instance to the answer
     * class.
     */
    public static NetWork<Object> url(String url) {
        return new NetWork<>(url);
    }

    public NetWork<T> requestData(RequestBase requestData) {
        this.requestData = requestData;
        return this;
    }

    public NetWork<T> requestService(String service) {
        this.service = service;
        return this;
    }

    /**
     * Casts this instance rather than copying it, so call it before callBack to type the callback,
     * e.g. url(u).reponseClass(Foo.class).callBack(an ICallBack<Foo>).
     */
    @SuppressWarnings("unchecked")
    public <R> NetWork<R> reponseClass(Class<R> responseClass) {
        NetWork<R> self = (NetWork<R>) this;
        self.responseClass = responseClass;
        return self;
    }

    public NetWork<T> callBack(ICallBack<T> callBack) {
        this.callBack = callBack;
        return this;
    }

    public void execute() {
        // Without network no request is built; the failure is still posted, so it never arrives
        // inside execute.
        if (!NetUtils.isNetWorkAvaliable()) {
            fail(NetCodeConstants.CLIENT_NET_INVALID, UIUtils.getString(R.string.vs_network_error));
            return;
        }
        RequestBean<RequestBase> bean = new RequestBean<>();
        bean.setService(service);
        bean.setDataContent(requestData);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, BaseApplication.getGson().toJson(bean))).build();
        // enqueue returns at once; both methods below run on an OkHttp worker thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VLog.w(TAG, "request " + service + " failed: " + e);
                fail(NetCodeConstants.CLIENT_CONNECT_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                // A non-2xx status fails with a message such as "HTTP 502", whatever the body
                // says.
                if (!response.isSuccessful()) {
                    fail(NetCodeConstants.CLIENT_REQUEST_FAILED, "HTTP " + response.code());
                } else if (TextUtils.isEmpty(body)) {
                    fail(NetCodeConstants.CLIENT_DATA_EMPTY, null);
                } else {
                    parse(body);
                }
            }
        });
    }

    private void parse(String body) {
        T result;
        try {
            JsonObject root = new JsonParser().parse(body).getAsJsonObject();
            // A missing code counts as success, so {"data":..} alone is decoded; a non-numeric
            // code throws into the catch.
            int code = root.has("code") ? root.get("code").getAsInt() : NetCodeConstants.SUCCESS;
            String msg = root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString() : null;
            if (code != NetCodeConstants.SUCCESS) {
                // The server's code and msg reach onRequestFail unchanged, e.g.
                // {"code":5,"msg":"busy"} gives onRequestFail(5, "busy").
                fail(code, msg);
                return;
            }
            JsonElement data = root.get("data");
            // data must be a JSON string of encoded text, or getAsString throws; absent or null
            // data becomes "{}", an object of responseClass with default fields.
            String json = data == null || data.isJsonNull() ? "{}" : APPServiceAPIUtil.decodeData(data.getAsString());
            result = BaseApplication.getGson().fromJson(json, responseClass);
            // Gson gives null when the decoded text is empty or the literal null.
            if (result == null) {
                fail(NetCodeConstants.CLIENT_DATA_FORMAT_ERROR, null);
                return;
            }
            // Subclasses of ReturnCommonBean also get the envelope's msg and its code, which is
            // the success code here.
            if (result instanceof ReturnCommonBean) {
                ((ReturnCommonBean) result).setCode(code);
                ((ReturnCommonBean) result).setMsg(msg);
            }
        } catch (RuntimeException e) {
            // Malformed JSON and any runtime failure of decoding end here as a format error.
            VLog.w(TAG, "bad answer of " + service + ": " + e);
            fail(NetCodeConstants.CLIENT_DATA_FORMAT_ERROR, null);
            return;
        }
        final T response = result;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onRequestFinish(response);
                }
            }
        });
    }

    private void fail(final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onRequestFail(code, msg);
                }
            }
        });
    }

    /**
     * onRequestFinish never gets null, as parse fails instead on a null result.
     */
    public interface ICallBack<T> {
        void onRequestFinish(@NonNull T response);

        void onRequestFail(int errorCode, @Nullable String errorMsg);
    }
}
