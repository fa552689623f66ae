package com.vivo.ic.crashcollector.crash.ne;

import android.app.Application;
import android.content.Context;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.crash.manager.NativeCrashManager;

/**
 * Bridge to libcrashcollector.so, which CrashCollector loads before registering. On a native crash
 * the library writes the last launch info given here (CrashCollector.getCacheInfoStr) as one file
 * into the native crash folder.
 */
public final class NativeCrashHandler {
    private boolean mRegistered;

    public void registerForNativeCrash(Context context) {
        nativeRegister(NativeCrashManager.getNativeCrashDir((Application) context),
                CrashCollector.getInstance().getCacheInfoStr());
        mRegistered = true;
    }

    /**
     * Hands the library the launch info once start() has set the launch type; nothing happens when
     * the library was not loaded.
     */
    public void updateLaunchInfo() {
        if (mRegistered) {
            nativeUpdateLaunchInfo(CrashCollector.getInstance().getCacheInfoStr());
        }
    }

    private static native void nativeRegister(String crashDir, String launchInfo);

    private static native void nativeUpdateLaunchInfo(String launchInfo);
}
