/*
 * Answers network questions using the ConnectivityManager of the application context held by
 * BaseApplication, and checks for a proxy by reading JVM system properties. Each method queries
 * afresh; nothing is cached.
 */
package com.vivo.vs.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.vs.core.base.BaseApplication;

public class NetUtils {

    /**
     * Returns 0 for a mobile network, 1 for Wi-Fi, and -1 when there is no active network or the
     * active one is another type, such as Ethernet.
     */
    public static int getAPNType() {
        ConnectivityManager connManager =
                (ConnectivityManager) BaseApplication.getInstance().getApplicationContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return -1;
        }

        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return 0;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return -1;
    }

    /**
     * 判断wifi是否连接；
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) BaseApplication.getInstance().getApplicationContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks about the Wi-Fi network itself rather than the active network, so the result does
        // not depend on which network is the default.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            return true;
        } else
            return false;
    }

    /**
     * 判断手机网络数据流量是否连接；
     */
    public static boolean isMobileNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) BaseApplication.getInstance().getApplicationContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.isConnected()) {

            return true;
        } else {

            return false;
        }

    }

    /**
     * 检测网络是否可用
     *
     * @return Boolean 是否可用
     */
    public static Boolean isNetWorkAvaliable() {
        ConnectivityManager connectivity = (ConnectivityManager) BaseApplication.getInstance().
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo netWorkInfo = connectivity.getActiveNetworkInfo();
            // Counts any active network that reports itself available, whatever its type; the
            // boxed result is never null here.
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWifiProxy() {
        String address = "";
        int port = -1;
        try {
            address = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1; a port that fails to parse throws, is logged, and leaves
            // port at -1, so the method returns false.
            port = Integer.parseInt((portStr != null ? portStr : "-1"));
            VLog.d("NetUtils", "address = " + address);
            VLog.d("NetUtils", "port = " + port);
        } catch (Exception e) {
            VLog.e("NetUtils", "isWifiProxy error", e);
        }
        // A proxy counts only when both host and port are set; a host with no port, or a port with
        // no host, gives false.
        return (!TextUtils.isEmpty(address)) && (port != -1);
    }

}
