/*
 * Opens configured HTTP connections and reads a response body as one string, with a size limit and
 * gzip handling; both methods log failures and return null instead of throwing.
 */
package com.vivo.ic.crashcollector.net;

import com.vivo.ic.crashcollector.util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Http相关的工具类,属于数据层
 */
public final class HttpHelper {

    /**
     * Sets 10-second connect and read timeouts, asks for gzip and turns caching off; any
     * exception, such as a malformed URL, is logged and null is returned.
     */
    public static HttpURLConnection createConnection(String url) {
        HttpURLConnection httpurlconnection;
        try {
            httpurlconnection = (HttpURLConnection) (new URL(url)).openConnection();
            httpurlconnection.setConnectTimeout(10000);
            httpurlconnection.setReadTimeout(10000);
            httpurlconnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            httpurlconnection.setRequestProperty("Accept-Encoding", "gzip");
            httpurlconnection.setUseCaches(false);
            return httpurlconnection;
        } catch (Exception exception) {
            Logger.error("DefaultUrlConnectionHelper", "getURLConnection error.", exception);
        }
        return null;
    }

    /**
     * Returns the body text, or null when the declared size is too large or reading fails.
     */
    public static String readResponseData(HttpURLConnection httpurlconnection) {//返回值为服务器返回内容
        InputStream inputstream = null;
        BufferedReader bufferedreader = null;
        InputStreamReader inputstreamreader = null;
        try {
            int contentLength = httpurlconnection.getContentLength();
            Logger.debug("DefaultUrlConnectionHelper", "getResponseData, size = " + contentLength);
            // 0x100000 is 1,048,576 bytes, so a declared length of 1 MiB or more is refused; an
            // unknown length is reported as -1 and passes.
            if (contentLength >= 0x100000) {
                Logger.debug("DefaultUrlConnectionHelper",
                        "getResponseData, content length =" + contentLength + ", beyond max size" + 0x100000 + ", illegal size, abort.");
                return null;
            }
            inputstream = httpurlconnection.getInputStream();
            String contentEncoding = httpurlconnection.getContentEncoding();
            // The body is unzipped only when the server declares gzip, compared
            // case-insensitively.
            if (contentEncoding != null && contentEncoding.toLowerCase().equals("gzip")) //返回内容解压
                inputstreamreader = new InputStreamReader(new GZIPInputStream(inputstream));
            else
                inputstreamreader = new InputStreamReader(inputstream);
            bufferedreader = new BufferedReader(inputstreamreader);
            String line = null;
            StringBuilder stringbuilder = new StringBuilder();
            // readLine drops line breaks, so a multi-line body comes back joined into one line.
            while ((line = bufferedreader.readLine()) != null)
                stringbuilder.append(line);
            Logger.debug("DefaultUrlConnectionHelper", "getResponseData, read size = " + stringbuilder.length());
            String response = stringbuilder.toString();//返回内容
            return response;
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.error("DefaultUrlConnectionHelper", "readResponseData error.", exception);
        } finally {
            // Closing runs on every path, and errors while closing are ignored so they cannot
            // replace the result.
            try {
                if (bufferedreader != null)
                    bufferedreader.close();
                if (inputstreamreader != null)
                    inputstreamreader.close();
                if (inputstream != null)
                    inputstream.close();
            } catch (Exception exception1) {
            }
        }
        return null;
    }
}
