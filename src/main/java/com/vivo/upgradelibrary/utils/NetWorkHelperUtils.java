/*
 * Connectivity checks built on getActiveNetwork. It treats a null context, a missing service, no
 * active network and a network that is still connecting all as no network. checkNetwork turns that
 * case into a NetworkConnectivityException for callers that must stop before a request.
 */
package com.vivo.upgradelibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkHelperUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        // Null context guard, so these helpers can be called early without failing.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returning only connected info lets the callers test for null alone.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkOK(Context context) {
        return getActiveNetwork(context) != null;
    }

    /**
     * ConnectivityManager.TYPE_* of the connected network, -1 without one.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // -1 cannot collide with the TYPE_* values, which are all 0 or above.
        return info == null ? -1 : info.getType();
    }

    public static String getConnectionTypeName(Context context) {
        // Delegates to Device and does not use the connectivity check above.
        return Device.getConnectionType(context);
    }

    public static void checkNetwork(Context context) throws NetworkConnectivityException {
        if (!isNetworkOK(context)) {
            throw new NetworkConnectivityException("network unconnected");
        }
    }
}
