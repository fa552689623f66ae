/*
 * Uploads one collected record: its fields become query parameters on a URL for the domestic or
 * overseas collector host, the URL is optionally encrypted and requested up to three times, and
 * the reply is parsed into a success flag passed to the callback. send drives the flow,
 * requestWithRetry repeats doRequest, and parse comes from the ResponseParser base class. A null
 * record returns at once without invoking the callback.
 */
package com.vivo.ic.crashcollector.net;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.util.CipherUtil;
import com.vivo.ic.crashcollector.util.Logger;
import com.vivo.ic.crashcollector.util.RegionUtil;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.ServerResponse;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃信息上传类，属于数据层
 */
public final class CrashUploader extends ResponseParser {
    /**
     * Decided once when the class loads, so the region is not rechecked for each upload.
     */
    private static boolean useGlobalServer = RegionUtil.isOverseas();

    public static void send(CollectorInfo collectorinfo, SendCallback sendcallback) {
        if (collectorinfo == null)
            return;
        if (CrashCollector.getInstance().isDebugMode())
            Logger.debug("HttpRequest", collectorinfo.toString());
        // Numeric and boolean fields go through String.valueOf because UrlBuilder casts every
        // value to String.
        Map parametersMap = new HashMap();
        ((Map) (parametersMap)).put("pkgName", collectorinfo.pkgName);
        ((Map) (parametersMap)).put("processName", collectorinfo.processName);
        ((Map) (parametersMap)).put("model", collectorinfo.model);
        ((Map) (parametersMap)).put("imei", collectorinfo.imei);
        ((Map) (parametersMap)).put("rv", collectorinfo.rv);
        ((Map) (parametersMap)).put("av", String.valueOf(collectorinfo.av));
        ((Map) (parametersMap)).put("an", collectorinfo.an);
        ((Map) (parametersMap)).put("sdkVersion", collectorinfo.sdkVersion);
        ((Map) (parametersMap)).put("versionCode", String.valueOf(collectorinfo.versionCode));
        ((Map) (parametersMap)).put("versionName", collectorinfo.versionName);
        ((Map) (parametersMap)).put("launchType", String.valueOf(collectorinfo.launchType));
        ((Map) (parametersMap)).put("launchTime", String.valueOf(collectorinfo.launchTime));
        ((Map) (parametersMap)).put("isCrash", String.valueOf(collectorinfo.isCrash));
        ((Map) (parametersMap)).put("crashType", String.valueOf(collectorinfo.crashType));
        ((Map) (parametersMap)).put("crashInfo", collectorinfo.crashInfo);
        ((Map) (parametersMap)).put("crashTime", String.valueOf(collectorinfo.crashTime));
        UrlBuilder urlbuilder;
        // A system property, when set, replaces the default host; the origin query already in the
        // path makes UrlBuilder join the parameters with &.
        if (!useGlobalServer) //判断国内或国外服务器地址
            urlbuilder = new UrlBuilder(System.getProperty("vs.host.collector", "https://collector.example") + "/collectCrash?origin=100", ((Map) (parametersMap)));
        else
            urlbuilder = new UrlBuilder(System.getProperty("vs.host.collector-intl", "https://collector-intl.example") + "/collectCrash?origin=100", ((Map) (parametersMap)));
        // In encrypt mode the whole built URL string is encrypted before it is requested.
        String response = requestWithRetry(CrashCollector.getInstance().isEncrypt() ? CipherUtil.encrypt(urlbuilder.build()) : urlbuilder.build());
        // Null means every attempt failed, whether through an error, a status other than 200 or an
        // unreadable body.
        if (response == null) { //返回采集结果,成功与失败
            sendcallback.onSendResult(collectorinfo, false);
            return;
        }
        ServerResponse serverresponse = parse(response); //转换成retcode和message
        // parse gives null for an empty reply or one that fails decryption or JSON reading, and
        // that counts as a failed send.
        if (serverresponse == null) {
            Logger.debug("HttpRequest", "no server data");
            sendcallback.onSendResult(collectorinfo, false); //回调接口
            return;
        } else {
            sendcallback.onSendResult(collectorinfo, serverresponse.success); //回调接口
            return;
        }
    }

    /**
     * Repeats doRequest until it yields a non-null body or three attempts have been made, with no
     * pause between attempts.
     */
    private static String requestWithRetry(String requesturl) {
        int requestcount = 0;//请求次数
        String requestresult;
        Logger.debug("HttpRequest", "request: " + requesturl);
        do {
            requestcount++;
            requestresult = doRequest(requesturl);
        } while (requestresult == null && requestcount < 3); //失败且请求次数小于3时重新请求
        Logger.debug("HttpRequest", "mResponseRawData: " + requestresult);
        return requestresult;
    }

    private static String doRequest(String requesturl) {
        HttpURLConnection httpurlconnection;
        String requestresult = null;
        // If createConnection returned null, getResponseCode below throws and the catch leaves the
        // result null.
        httpurlconnection = HttpHelper.createConnection(requesturl);
        try {
            // Any other status leaves the result null, which makes requestWithRetry try again.
            if (httpurlconnection.getResponseCode() == 200) //状态码为200时说明服务器发送成功
            {
                requestresult = HttpHelper.readResponseData(httpurlconnection);
                return requestresult;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally { //必定执行
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        return requestresult;
    }
}
