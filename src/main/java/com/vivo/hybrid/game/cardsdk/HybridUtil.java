/*
 * Helpers for the hybrid platform app. One compares an integer meta-data value read from the
 * platform package with a minimum that depends on the host type, one sends a startCardGame request
 * through the Hybrid SDK, and one tests for the main thread.
 */
package com.vivo.hybrid.game.cardsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.hybrid.game.vlog.LogUtils;
import com.vivo.hybrid.sdk.Hybrid;
import com.vivo.hybrid.sdk.Request;

public class HybridUtil {
    private static final String TAG = "HybridUtil";
    public static final String HYBRID_PKG_NAME = "com.vivo.hybrid";
    private static final String START_CARD_GAME = "startCardGame";
    private static final String METADATA_GAME_CARD_VERSION = "gameCardVersion";
    /**
     * Minimum gameCardVersion per host type: HIBOARD needs 1, and every other type is held to the
     * BROWSER minimum of 4.
     */
    private static final int HIBOARD_MINI_SUPPORT_VERSION = 1;
    private static final int BROWSER_MINI_SUPPORT_VERSION = 4;
    public static final String HYBRID_TYPE = "type";
    public static final String API_VERSION = "apiVersion";
    private static final String HYBRID_PKG = "packageName";

    public interface PluginType {
        int HIBOARD = 0x0000;
        int BROWSER = 0x0001;
    }

    /**
     * A missing package, missing meta-data or missing key leaves gameCardVersion at 0, so the
     * result is false. For example, a meta-data value of 3 gives true for HIBOARD (3 ≥ 1) and
     * false for BROWSER (3 < 4).
     */
    public static boolean isSupportGameCard(Context context, int pluginType) {
        int gameCardVersion = 0;
        int miniSupportVersion = BROWSER_MINI_SUPPORT_VERSION;
        if (PluginType.HIBOARD == pluginType) {
            miniSupportVersion = HIBOARD_MINI_SUPPORT_VERSION;
        }
        PackageInfo hybridPackageInfo = null;
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager != null) {
            try {
                hybridPackageInfo = pkgManager.getPackageInfo(HYBRID_PKG_NAME, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.d(TAG, "getHybridPlatformInfo exception: ", e);
            }
        }
        if(hybridPackageInfo != null && hybridPackageInfo.applicationInfo != null) {
            Bundle metaData = hybridPackageInfo.applicationInfo.metaData;
            if(metaData != null) {
                Object gameCardVersionObject = metaData.get(METADATA_GAME_CARD_VERSION);
                if(gameCardVersionObject != null) {
                    // Converting through toString accepts both integer and string meta-data
                    // values. A non-numeric value throws NumberFormatException, which this method
                    // does not catch.
                    gameCardVersion = Integer.valueOf(gameCardVersionObject.toString()).intValue();
                    LogUtils.d(TAG, "isSupportGameCard gameCardVersion " + gameCardVersion);
                }
            }
        }
        LogUtils.d(TAG, "getHybridPlatformInfo gameCardVersion:" + gameCardVersion + ", miniSupportVersion: " + miniSupportVersion);
        return gameCardVersion >= miniSupportVersion;
    }

    public static void launchMiniApp(@NonNull Context context, @NonNull String appId,
                                     @NonNull String pluginType, @NonNull Hybrid.Callback callback) {
        // An empty id returns without calling the callback.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Request request = new Request(START_CARD_GAME);
        request.addParam(HYBRID_PKG, appId);
        request.addParam(HYBRID_TYPE, pluginType);
        // The same number GameCard sends to the plugin as API_VERSION.
        request.addParam(API_VERSION, 4);
        Hybrid.execute(context, request, callback);
    }

    public static boolean isUiThread() {
        // Compares thread ids with the main looper's thread, so this is true only on the process
        // main thread.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }
}
