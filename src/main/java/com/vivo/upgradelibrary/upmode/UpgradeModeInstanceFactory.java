/*
 * Chooses an UpgradeModeBase subclass by matching level against each subclass's mModeLevel
 * constant. The last instance built stays in a static field until releaseInsatnce clears it.
 */
package com.vivo.upgradelibrary.upmode;

import android.content.Context;

import com.vivo.upgradelibrary.network.JsonPraserManager;

/**
 * Builds the upgrade mode for an adjusted level: 2 silent download, 3 force, any other normal.
 */
public class UpgradeModeInstanceFactory {
    private static UpgradeModeBase sModeInstance;

    /**
     * Every call builds a new instance and replaces the previous one; nothing is reused across
     * calls.
     */
    public static UpgradeModeBase getModeInstance(int level, Context context,
                                                  JsonPraserManager.AppUpdateInfo appUpdateInfo, int modeFlag) {
        switch (level) {
            // Case labels must be compile-time constants, so mModeLevel has to stay a static final
            // constant in these classes.
            case UpgradeModeSlientDownloadNotifySetup.mModeLevel:
                sModeInstance = new UpgradeModeSlientDownloadNotifySetup(context, appUpdateInfo, modeFlag);
                break;
            case UpgradeModeForce.mModeLevel:
                sModeInstance = new UpgradeModeForce(context, appUpdateInfo, modeFlag);
                break;
            // Any other level, including unexpected values, falls back to the normal mode.
            default:
                sModeInstance = new UpgradeModeNormal(context, appUpdateInfo, modeFlag);
                break;
        }
        return sModeInstance;
    }

    public static void releaseInsatnce() {
        // Only drops the reference; nothing is called on the old mode.
        sModeInstance = null;
    }
}
