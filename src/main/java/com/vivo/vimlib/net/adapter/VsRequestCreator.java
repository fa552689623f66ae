package com.vivo.vimlib.net.adapter;

import com.vivo.vimlib.net.NetClient;
import com.vivo.vs.core.net.codec.APPServiceAPIUtil;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * The VS server's request: a form with one field, data, holding the params as JSON encoded by
 * APPServiceAPIUtil.
 */
public class VsRequestCreator implements NetClient.IRequestCreator {
    @Override
    public Request create(String url, HashMap<String, String> params) {
        String data = APPServiceAPIUtil.encodeData(new JSONObject(params).toString());
        return new Request.Builder().url(url)
                .post(new FormBody.Builder().add("data", data).build())
                .build();
    }
}
