/*
 * Builds a GET URL by appending URL-encoded key=value pairs to a base URL; build checks the inputs
 * and appendParams does the joining.
 */
package com.vivo.ic.crashcollector.net;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 拼接URL和参数,生成服务器请求地址
 * @param url 服务器URL上报地址
 * @param params 参数包括:pkgName,processName,model,imei,rv,av,an,sdkVersion
 * versionCode,versionName,launchType,launchTime,isCrash,crashType,crashInfo,crashTime等
 */
public final class UrlBuilder {
    private String url = null;
    private Map params = null;
    private String encodingType = "UTF-8";

    public UrlBuilder(String url, Map params) {
        this.url = url;
        this.params = params;
    }

    public final String build() {
        // An empty url or null params throws IllegalArgumentException instead of returning a
        // partial URL.
        if (TextUtils.isEmpty(url) || params == null) {
            throw new IllegalArgumentException(" url and params can't be null");
        }
        return appendParams();
    }

    private String appendParams() {
        // Each pair is written with a leading &, and the order follows the map's iteration, so a
        // HashMap gives no fixed parameter order.
        StringBuilder stringbuilder = new StringBuilder(url);
        try {
            Iterator iterator = params.entrySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                Entry entry = (Entry) iterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (key != null) {
                    key = URLEncoder.encode(key, encodingType);
                }
                if (value != null) {
                    value = URLEncoder.encode(value, encodingType);
                }
                stringbuilder.append("&");
                stringbuilder.append(key);
                stringbuilder.append("=");
                stringbuilder.append(value);
            } while (true);
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            Logger.warn("CombineUrl", "not support encoding type " + encodingType);
        }
        String str = stringbuilder.toString();
        // Example: base h/x with a=1 gives h/x&a=1, then h/x?a=1, while a base already holding ?
        // keeps its &. Encoded values cannot add a ?, since URLEncoder escapes it.
        if (!str.contains("?")) { //URL中没有?时，将第一个&替换为?
            str = str.replaceFirst("&", "?");
        }
        return str; //拼接后的URL
    }
}
