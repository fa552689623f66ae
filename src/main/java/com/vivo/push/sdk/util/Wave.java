package com.vivo.push.sdk.util;

import android.content.Context;
import android.net.Uri;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature (parameter "s"): hex MD5 of the url's path, "?", and the parameters sorted by
 * name as name=value joined with '&'.
 */
public final class Wave {
    private Wave() {
    }

    /** Signature of a POST to url with these form parameters. */
    public static String a(Context context, String url, Map<String, String> params) {
        return sign(Uri.parse(url).getPath(), new TreeMap<>(params));
    }

    /** Signature of a GET of url (with its query). */
    public static String a(Context context, String url) {
        Uri uri = Uri.parse(url);
        TreeMap<String, String> params = new TreeMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return sign(uri.getPath(), params);
    }

    private static String sign(String path, TreeMap<String, String> params) {
        StringBuilder text = new StringBuilder(path).append('?');
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
