/*
 * Appends a parameter map to a base URL as URL-encoded query pairs. The caller supplies both in
 * the constructor and then calls getCombineUrl, which rejects an empty URL or a null map before
 * building the string. Pairs appear in the map's iteration order.
 */
package com.vivo.upgradelibrary.network;

import android.text.TextUtils;

import com.vivo.upgradelibrary.log.LogPrinter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 将参数与url拼接，已便进行网络请求
 */

public class CombineUrl {

    public static final String TAG = "CombineUrl";

    private String mUrlStr = null;
    private Map<String, String> mParams = null;
    private String mEncodeType = "UTF-8";

    public CombineUrl(String urlStr, Map<String, String> params) {
        this.mUrlStr = urlStr;
        this.mParams = params;
    }

    public String getCombineUrl() {

        if (TextUtils.isEmpty(mUrlStr) || null == mParams) {
           throw new IllegalArgumentException(" url and params can't be null");
        }

         return combineUrl();

    }


    /**
     * combine url and params
     * @return
     */
    private String combineUrl() {
        StringBuilder builder = new StringBuilder(mUrlStr);
        String key = null;
        String value = null;


        try {
            //遍历
            Iterator<Map.Entry<String, String>> iterator = mParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();

                key = entry.getKey();
                value = entry.getValue();

                // A null key or value is not encoded, and StringBuilder appends it as the text
                // "null".
                if (null != key) {
                    key = URLEncoder.encode(key, mEncodeType);
                }

                if (null != value) {
                    value = URLEncoder.encode(value, mEncodeType);
                }

                builder.append("&").append(key).append("=").append(value);

            }

        } catch (UnsupportedEncodingException e) {
            // After this exception the loop stops, so the URL keeps only the pairs appended before
            // the failure.
            LogPrinter.print(TAG, "not support encoding type", mEncodeType);
        }

        /** 参数用 &符号拼接，若url中不存在 '?'，则将第一个& 替换为？,否则不用修改*/
        String url = builder.toString();
        // Example: "/check" with {a=1} builds "/check&a=1", which becomes "/check?a=1";
        // "/check?x=2" stays as "/check?x=2&a=1". Encoded keys and values carry "?" as %3F, so
        // only the base URL can contain a literal "?".
        if (!url.contains("?")) {
            url = url.replaceFirst("&", "?");
        }

        return url;
    }

}
