package com.vivo.analytics.util;

import android.content.Context;

import com.vivo.ic.NetUtils;

public final class NetworkUtils {

    /**
     * The "nt" field of events: the base library's connection type as text ("0" when offline).
     */
    public static String getNetworkType(Context context) {
        return String.valueOf(NetUtils.getConnectionType(context));
    }

    public static boolean isConnected(Context context) {
        return NetUtils.getConnectionType(context) != NetUtils.TYPE_NONE;
    }
}
