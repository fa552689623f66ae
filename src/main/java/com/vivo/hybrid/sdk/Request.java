/*
 * A request sent to the platform service, holding an id, an API key, the client package, a
 * timeout, an optional action and typed parameters. It is written to and read back from a flat
 * JSON object for the binder calls. Equality and hash use only id, key and package. That lets a
 * reply parsed by fromJsonString into a new object find the original's callback and timeout in
 * HybridManager. After the JSON round trip every parameter value is a string or a string array,
 * which the getters pass through ValueConverter.
 */
package com.vivo.hybrid.sdk;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class Request {
    private static final String TAG = "SDK.HybridRequest";

    /**
     * A static counter shared by all requests, internal registerClient requests included; the
     * first id is 0.
     */
    private static int nextId = 0;
    private int id;
    private String requestKey;
    private String clientPkg;
    private long timeout;
    private String action;
    /**
     * Keyed by name; adding a key again replaces its earlier value.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Used only when rebuilding a reply. It keeps the incoming id and does not advance the
     * counter.
     */
    protected Request(int id, String requestKey, String clientPkg) {
        this.id = id;
        this.requestKey = requestKey;
        this.clientPkg = clientPkg;
    }

    /**
     *
     * @param requestKey 请求api标识
     */
    public Request(String requestKey) {
        this.id = this.generateId();
        this.requestKey = requestKey;
    }

    int getId() {
        return this.id;
    }

    protected String getRequestKey() {
        return this.requestKey;
    }

    void setClientPkg(String clientPkg) {
        this.clientPkg = clientPkg;
    }

    protected String getClientPkg() {
        return this.clientPkg;
    }

    protected void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    long getTimeout() {
        // Any value of 0 or below means the default of 30000 ms. For example, 0 gives 30000 and
        // 5000 stays 5000. The stored field keeps the raw value.
        return this.timeout <= 0 ? 30000:this.timeout;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        // An empty action is ignored, leaving any earlier action in place.
        if (!TextUtils.isEmpty(action)) {
            this.action = action;
        }
    }

    /**
     * 添加布尔型参数
     */
    public void addParam(String key, boolean value) {
        if(TextUtils.isEmpty(key))
            return;

        params.put(key, value);
    }

    /**
     * 添加浮点型参数
     */
    public void addParam(String key, double value) {
        if(TextUtils.isEmpty(key))
            return;

        params.put(key, value);
    }

    /**
     * 添加整形参数
     */
    public void addParam(String key, int value) {
        if(TextUtils.isEmpty(key))
            return;

        params.put(key, value);
    }

    /**
     * 添加长整型参数
     */
    public void addParam(String key, long value) {
        if(TextUtils.isEmpty(key))
            return;

        params.put(key, value);
    }

    /**
     * 添加字符串型参数
     */
    public void addParam(String key, String value) {
        // Empty string values are dropped, unlike the numeric and boolean overloads, which store
        // any value.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;

        params.put(key, value);
    }

    /**
     * 添加字符串数组参数
     */
    public void addParam(String key, String[] value) {
        if(TextUtils.isEmpty(key) || value == null)
            return;

        params.put(key, value);
    }

    /**
     * 获取布尔型参数
     */
    public boolean getBoolean(String key) {
        // A missing or unconvertible value yields false, so an absent key cannot be told apart
        // from a stored false.
        Object value = params.get(key);
        Boolean booleanValue = ValueConverter.asBoolean(value);
        if(booleanValue == null) {
            VLog.e(TAG, "getBoolean, type missed, value = " + value + ", key = " + key);
            return false;
        }
        return booleanValue;
    }

    /**
     * 获取浮点型参数
     */
    public double getDouble(String key) {
        Object value = params.get(key);
        Double doubleValue = ValueConverter.asDouble(value);
        if(doubleValue == null) {
            VLog.e(TAG, "getDouble, type missed, value = " + value + ", key = " + key);
            return 0;
        }
        return doubleValue;
    }

    /**
     * 获取整形参数
     */
    public int getInt(String key) {
        Object value = params.get(key);
        Integer intValue = ValueConverter.asInteger(value);
        if(intValue == null) {
            VLog.e(TAG, "getInt, type missed, value = " + value + ", key = " + key);
            return 0;
        }
        return intValue;
    }

    /**
     * 获取长整形参数
     */
    public long getLong(String key) {
        Object value = params.get(key);
        Long longValue = ValueConverter.asLong(value);
        if(longValue == null) {
            VLog.e(TAG, "getLong, type missed, value = " + value + ", key = " + key);
            return 0;
        }
        return longValue;
    }

    /**
     * 获取字符串型参数
     */
    public String getString(String key) {
        // Unlike the numeric getters, this returns null, not a default, when the value is missing.
        Object value = params.get(key);
        String stringValue = ValueConverter.asString(value);
        if(stringValue == null) {
            VLog.e(TAG, "getString, type missed, value = " + value + ", key = " + key);
        }
        return stringValue;
    }

    /**
     * 获取字符串数组参数
     */
    public String[] getStringArray(String key) {
        Object value = params.get(key);
        String[] stringArrayValue = ValueConverter.asStringArray(value);
        if(stringArrayValue == null) {
            VLog.e(TAG, "getString, type missed, value = " + value + ", key = " + key);
        }
        return stringArrayValue;
    }

    /**
     * The JSON keys here must match the ones fromJsonString reads. The timeout is written raw, so
     * 0 stays 0.
     */
    protected String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Request_mId", this.id);
            jsonObject.put("Request_mRequestKey", this.requestKey);
            jsonObject.put("Request_mClientPkg", this.clientPkg);
            jsonObject.put("Request_mTimeout", this.timeout);
            if (!TextUtils.isEmpty(this.action)) {
                jsonObject.put("Request_mAction", this.action);
            }
            if (params != null && params.size() > 0) {
                JSONObject jsonParams = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        if (value instanceof String[]) {
                            String[] strArray = (String[])value;
                            StringBuilder sb = new StringBuilder();
                            for(int i=0; i< strArray.length; i++) {
                                sb.append(strArray[i]);
                                // The separator follows every element, including the last one. For
                                // example, {"a","b"} becomes a__@@__b__@@__, and {"a"} becomes
                                // a__@@__, so even one element is read back as an array.
                                sb.append("__@@__");
                            }
                            jsonParams.put(key, sb.toString());
                        } else {
                            jsonParams.put(key, value);
                        }
                    }
                }
                if (jsonParams.length() > 0) {
                    jsonObject.put("Request_mParams", jsonParams);
                }
            }
        } catch (JSONException e) {
            VLog.e(TAG, "toJsonString JSONException: ", e);
        }
        return jsonObject.toString();
    }

    /**
     * Returns null for empty input, malformed JSON, a negative id, or an empty key or package.
     */
    static Request fromJsonString(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            int id = jsonObject.optInt("Request_mId");
            String requestKey = jsonObject.optString("Request_mRequestKey");
            String clientPkg = jsonObject.optString("Request_mClientPkg");
            long timeout = jsonObject.optLong("Request_mTimeout");
            JSONObject jsonParams = jsonObject.optJSONObject("Request_mParams");
            String action = jsonObject.optString("Request_mAction");
            if (id < 0 || TextUtils.isEmpty(requestKey) || TextUtils.isEmpty(clientPkg)) {
                VLog.e(TAG, "id, requestKey or clientPkg not satisfying the conditions");
                return null;
            }
            Request request = new Request(id, requestKey, clientPkg);
            if (!TextUtils.isEmpty(action)) {
                request.setAction(action);
            }
            request.setTimeout(timeout);
            if (jsonParams != null) {
                for (Iterator<String> it = jsonParams.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Each value comes back in string form, for example true as "true". Splitting
                    // a__@@__ yields ["a"] because split drops trailing empty strings.
                    String value = jsonParams.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if(value.contains("__@@__")) {
                            request.addParam(key, value.split("__@@__"));
                        } else {
                            request.addParam(key, value);
                        }
                    }
                }
            }
            return request;
        } catch (JSONException e) {
            VLog.e(TAG, "fromJsonString exception: ", e);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Request)) {
            return false;
        }
        Request that = (Request) o;
        return this.id == that.getId()
            && this.requestKey.equals(that.requestKey)
            && this.clientPkg.equals(that.clientPkg);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { this.id, this.requestKey, this.clientPkg });
    }

    @Override
    public String toString() {
        return "Request{" +
                "mId = " + this.id +
                ", mRequestKey = " + this.requestKey +
                ", mClientPkg = " + this.clientPkg +
                ", mTimeout = " + this.timeout +
                '}';
    }

    private static int generateId() {
        // Post-increment, so ids run 0, 1, 2 and so on in construction order.
        return nextId++;
    }
}
