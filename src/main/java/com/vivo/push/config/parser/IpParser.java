package com.vivo.push.config.parser;

import com.vivo.push.config.connect.ResponseParser;

import org.json.JSONObject;

import java.util.ArrayList;

/** /ip answer {"ips": "host:port;...", "code", "sig"} as [ips, code, sig]; null when it is no JSON object. */
public final class IpParser extends ResponseParser {
    @Override
    public Object parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            ArrayList<String> list = new ArrayList<>();
            list.add(json.optString("ips"));
            list.add(json.optString("code"));
            list.add(json.optString("sig"));
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
