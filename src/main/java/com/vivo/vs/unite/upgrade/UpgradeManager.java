/*
 * Runs app upgrade checks through UpgrageModleHelper, either silently at launch or interactively
 * when the user asks. All state is static: an exit callback and a UI event listener set by
 * setExitCallBack, plus a cancel flag that setCancelQuery can raise while an interactive query is
 * pending. versionUpgradeCheck picks the path from checkSource. The interactive path shows a
 * progress dialog, resets the flag, and on the query result either stops the query if cancelled or
 * dismisses the dialog and starts the download. The silent path skips the dialog and cancel
 * handling and uses the stored exit callback.
 */
package com.vivo.vs.unite.upgrade;

import android.content.Context;

import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.network.JsonPraserManager;

public class UpgradeManager {

    /**
     * Values accepted as checkSource by versionUpgradeCheck; any other value makes the check do
     * nothing.
     */
    public final static int CHECK_BY_USER = 1;
    public final static int CHECK_WHEN_LAUNCH = 0;
    /**
     * Read inside the interactive query's result callback, so a cancel set after the query starts
     * still takes effect.
     */
    private static boolean cancelQuery = false;

    private static OnUpgradeEventListener upgradeEventListener;
    private static UpgrageModleHelper.OnExitApplicationCallback exitCallback;

    public static void setExitCallBack(UpgrageModleHelper.OnExitApplicationCallback callBack,
                                       OnUpgradeEventListener eventListener) {
        // Both values are kept for later checks; the two-argument versionUpgradeCheck and the
        // silent path read exitCallback.
        exitCallback = callBack;
        upgradeEventListener = eventListener;
    }

    public static void setCancelQuery(boolean canceled) {
        cancelQuery = canceled;
    }

    public static synchronized void versionUpgradeCheck(Context context, int checkSource,
                                                        final UpgrageModleHelper.OnExitApplicationCallback callback) {
        // A null context returns without starting any check.
        if (context == null) {
            return;
        }
        switch (checkSource) {
            case CHECK_WHEN_LAUNCH:
                queryAndDownloadSilently(context, CHECK_WHEN_LAUNCH);
                break;
            case CHECK_BY_USER:
                // user-triggered checks use a different upgrade configure flag
                queryAndDownload(context, 67108864, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to the callback stored by setExitCallBack, which is null if that was never
     * called.
     */
    public static synchronized void versionUpgradeCheck(Context context, int checkSource) {
        versionUpgradeCheck(context, checkSource, exitCallback);
    }

    private static synchronized void queryAndDownload(Context context, int checkSource,
                                           final UpgrageModleHelper.OnExitApplicationCallback callback) {
        if (upgradeEventListener != null) {
            upgradeEventListener.showProgressDialog(context);
        }

        // Cleared before each interactive query so that a cancel left over from an earlier query
        // does not stop this one.
        cancelQuery = false;

        initUpgradeHelper();
        UpgrageModleHelper.getInstance().doQueryProgress(context,
                UpgradeConfigure.getConfigure(checkSource),
                new UpgrageModleHelper.OnUpgradeQueryListener() {
                    @Override
                    public void onUpgradeQueryResult(final JsonPraserManager.AppUpdateInfo info) {
                        // When cancelled, the query is stopped and the dialog is not dismissed
                        // here.
                        if (cancelQuery) {
                            UpgrageModleHelper.getInstance().doStopQuery();
                        } else {
                            if (upgradeEventListener != null) {
                                upgradeEventListener.dismissProgressDialog();
                            }
                            UpgrageModleHelper.getInstance().doDownloadProgress(info, callback);
                        }
                    }
                }, callback);
    }

    private static void queryAndDownloadSilently(Context context, int checkSource) {
        initUpgradeHelper();
        UpgrageModleHelper.getInstance().doQueryProgress(context,
                UpgradeConfigure.getConfigure(checkSource),
                new UpgrageModleHelper.OnUpgradeQueryListener() {
                    @Override
                    public void onUpgradeQueryResult(final JsonPraserManager.AppUpdateInfo info) {
                        UpgrageModleHelper.getInstance().doDownloadProgress(info, exitCallback);
                    }
                }, exitCallback);
    }

    /**
     * Stops the helper's current query directly, without touching the cancel flag.
     */
    public static void doStopQuery() {
        UpgrageModleHelper.getInstance().doStopQuery();
    }

    public static void initUpgradeHelper() {}

    /**
     * Implemented by the UI side: showProgressDialog runs before an interactive query, and
     * dismissProgressDialog runs once a non-cancelled result arrives.
     */
    public interface OnUpgradeEventListener {
        void showProgressDialog(Context context);
        void dismissProgressDialog();
    }
}
