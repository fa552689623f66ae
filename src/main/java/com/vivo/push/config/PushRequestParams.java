/*
 * Holds the endpoint URLs for push requests as mutable static fields, built from two host names:
 * one serves the reg, ip and cfg calls, the other the arrive, click and push calls. The static
 * initializer picks hosts from the DeviceInfo2 region flags, lets JVM system properties and then
 * PropertyHelper values override them, and setDomains turns the hosts into full URLs. loadIpConfig
 * repeats this, and in debug mode it first maps each host through a properties file on external
 * storage. The class also supplies the trim and URL-encode helpers that callers apply to every
 * parameter value.
 */
package com.vivo.push.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.push.sdk.util.Wave;
import com.vivo.push.util.DeviceInfo2;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PropertyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

/**
 * push服务请求参数类
 */
public final class PushRequestParams {

    /**
     * These are starting values only: the static block runs after these initializers and calls
     * setDomains, which overwrites all six URLs before outside code can read them.
     */
    public static String regUrl = "https://p.cn-push.example/reg";
    public static String ipUrl = "https://p.cn-push.example/ip";
    public static String cfgUrl = "https://p.cn-push.example/cfg";
    public static String arriveUrl = "https://stp.cn-push.example/push/arrive";
    public static String clickUrl = "https://stp.cn-push.example/push/click";
    public static String pushUrl = "https://stp.cn-push.example/push";

    /**
     * Bare host names with no scheme; only initDomains assigns them, and loadIpConfig uses them as
     * lookup keys in the debug file.
     */
    private static String pushDomain = "p.cn-push.example";
    private static String stpDomain = "stp.cn-push.example";

    /**
     * Computed once when the class loads; only loadIpConfig reads the file, and only in debug
     * mode.
     */
    private static final String configFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pushconfig.txt";

    static {
        initDomains();
    }

    /**
     * 初始化域名和url
     */
    private static void initDomains() {
        // The checks run in order: a non-overseas device wins first, then global, then Russia, and
        // every other overseas device falls through to the asia hosts.
        if (!DeviceInfo2.isOverseas) {
            pushDomain = "p.cn-push.example";
            stpDomain = "stp.cn-push.example";
        } else if (DeviceInfo2.isGlobal) {
            pushDomain = "p.global-push.example";
            stpDomain = "stp.global-push.example";
        } else if (DeviceInfo2.isRussia) {
            pushDomain = "ru-p.global-push.example";
            stpDomain = "ru-stp.global-push.example";
        } else {
            pushDomain = "asia-p.global-push.example";
            stpDomain = "asia-stp.global-push.example";
        }
        // Precedence, from lowest to highest, is region default, system property, then
        // PropertyHelper value, because each lookup passes the previous value as its default.
        pushDomain = System.getProperty("vs.host.push", pushDomain);
        stpDomain = System.getProperty("vs.host.pushstp", stpDomain);
        // If the second lookup throws, the push host keeps its new value while the stp host keeps
        // its earlier one.
        try {
            pushDomain = PropertyHelper.getInstance().get("com.vivo.push_p_key", pushDomain);
            stpDomain = PropertyHelper.getInstance().get("com.vivo.push_stp_key", stpDomain);
        } catch (Exception e) {
            Logger.error("RequestParams", "get domain error", e);
        } finally {
            // This runs in finally, so the URLs are rebuilt even when a property lookup fails.
            setDomains(pushDomain, stpDomain);
        }
    }

    /**
     * 截断参数
     *
     * @param str 原始字符串
     * @return 最大长度为96的字符串
     */
    public static String trimToLimit(String str) {
        // A 120-character value comes back as its first 96 characters; null and empty values are
        // returned as they are.
        return (TextUtils.isEmpty(str) || str.length() <= 96) ? str : str.substring(0, 96);
    }

    /**
     * Uses form encoding in UTF-8, so spaces become '+'. A null input makes URLEncoder throw, and
     * the catch turns that into an empty string.
     */
    public static String urlEncode(String str) {
        String fallback = "";
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }

    public static String buildSignedParams(Context context, String appKey, Map<String, String> map) {
        return Wave.a(context, appKey, map);
    }

    public static String buildSignature(Context context, String str) {
        return Wave.a(context, str);
    }

    /**
     * 加载ip配置
     */
    public static final void loadIpConfig(Context context) {
        // Outside debug mode the file is ignored and the hosts are recomputed, which undoes any
        // earlier debug override.
        if (!Logger.isDebugMode()) {
            initDomains();
            return;
        }
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFilePath);
            properties.load(inputStream);
            // Each current host name is used as a key in the file, and a host with no entry maps
            // to itself.
            String pushProperty = properties.getProperty(pushDomain, pushDomain);
            String stpProperty = properties.getProperty(stpDomain, stpDomain);
            Logger.clientInfo(context, "当前IP配置为：" + pushProperty + "=" + pushDomain + ";" + stpProperty + "=" + stpDomain);
            setDomains(pushProperty, stpProperty);
        } catch (Exception e) {
            // Any failure, including a missing file, falls back to the normal host selection.
            Logger.warn("RequestParams", "initConfig error ", e);
            initDomains();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 设置域名和url
     */
    private static void setDomains(String pushDomain, String stpDomain) {
        // The parameters shadow the static fields, so the stored host names never change here. A
        // value that already starts with "http" is kept as given.
        if (!pushDomain.startsWith("http")) {
            if (pushDomain.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                pushDomain = "http://" + pushDomain;
            } else {
                pushDomain = "https://" + pushDomain;
            }
        }
        if (!stpDomain.startsWith("http")) {
            if (stpDomain.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                stpDomain = "http://" + stpDomain;
            } else {
                stpDomain = "https://" + stpDomain;
            }
        }
        // The push host gets paths /reg, /ip and /cfg. The stp host gets /push/arrive, /push/click
        // and /push.
        regUrl = pushDomain + "/reg";
        ipUrl = pushDomain + "/ip";
        cfgUrl = pushDomain + "/cfg";
        arriveUrl = stpDomain + "/push/arrive";
        clickUrl = stpDomain + "/push/click";
        pushUrl = stpDomain + "/push";
    }

    public static String getSignMode() {
        return "s";
    }
}
