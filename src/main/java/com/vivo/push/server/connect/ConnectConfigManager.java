/*
 * Requests the server config over HTTP and turns the answer into a key-to-string map.
 * requestConfig starts a ConnectTask with an empty parameter map, a ConfigParseCallback holding
 * this instance, and a ConfigParser. The parser stores the raw content and sign in verifyInfo
 * before it decodes the content, so both are on this instance for the callback to check.
 */
package com.vivo.push.server.connect;

import android.content.Context;

import com.vivo.push.config.PushRequestParams;
import com.vivo.push.config.connect.ConnectTask;
import com.vivo.push.config.connect.ResponseParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Asks the push server's config (POST cfgUrl). The answer is {"content": "<configs as a JSON
 * object>", "sign": "<base64 MD5withRSA of clientId + content>"}; ConfigParseCallback checks it.
 */
public final class ConnectConfigManager {
    private static ConnectConfigManager instance;
    final Context context;
    /**
     * Null until the first answer that has a content field. After that it is replaced on every
     * such parse, even when the content then fails to decode.
     */
    VerifyInfo verifyInfo;

    private ConnectConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConnectConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectConfigManager(context);
        }
        return instance;
    }

    public void requestConfig() {
        HashMap<String, String> params = new HashMap<>();
        new ConnectTask(context, new ConfigParseCallback(this), new ConfigParser(), PushRequestParams.cfgUrl, params)
                .execute(new Void[0]);
    }

    static final class VerifyInfo {
        private final String content;
        private final String signature;

        VerifyInfo(String content, String signature) {
            this.content = content;
            this.signature = signature;
        }

        String getContent() {
            return content;
        }

        String getSignature() {
            return signature;
        }
    }

    private final class ConfigParser extends ResponseParser {
        @Override
        public Object parse(String str) {
            try {
                JSONObject answer = new JSONObject(str);
                String content = answer.getString("content");
                // An absent sign is stored as an empty string. A missing content field throws
                // before this line, so verifyInfo stays unchanged in that case.
                verifyInfo = new VerifyInfo(content, answer.optString("sign"));
                JSONObject json = new JSONObject(content);
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
                return map;
            } catch (Exception e) {
                // Any malformed answer gives null rather than a partial map, including content
                // that is not a JSON object.
                return null;
            }
        }
    }
}
