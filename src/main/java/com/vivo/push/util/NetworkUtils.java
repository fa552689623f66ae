/*
 * Classifies the active connection into a coarse code from ConnectivityManager's network info. It
 * checks for no connection first, then wifi, and only then the mobile subtype. It keeps no state
 * and reads only system services.
 */
package com.vivo.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * 0 unknown or none, 1 and 2 2G (GPRS/EDGE and CDMA), 3 3G, 4 4G, 5 wifi.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is still connecting all give 0
        // before the type is looked at.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wifi wins regardless of subtype.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 5;
        }
        // Only non-wifi networks get here, so the subtype is read as a mobile radio technology.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 1;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            // Every subtype not listed counts as 3G, including HSPA and UMTS, and also newer ones
            // such as NR, which therefore returns 3, not a higher code.
            default:
                return 3;
        }
    }
}
