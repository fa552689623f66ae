package com.vivo.push.config.parser;

import com.vivo.push.config.connect.ResponseParser;

import org.json.JSONObject;

import java.util.ArrayList;

/** /reg answer {"clientId", "channelId", "channelToken"} as [clientId, channelId, channelToken]; null when it is no JSON object. */
public final class RegisterParser extends ResponseParser {
    @Override
    public Object parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            ArrayList<String> list = new ArrayList<>();
            list.add(json.optString("clientId"));
            list.add(json.optString("channelId"));
            list.add(json.optString("channelToken"));
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
