package com.vivo.ic.crashcollector.crash.manager;

import android.app.Application;

import com.vivo.ic.crashcollector.util.AppInfo2;

import java.io.File;

/**
 * Prepares the folder that the native handler writes one file per native crash into, and that
 * CrashCollector reads them back from at the next upload.
 */
public final class NativeCrashManager {
    private static final NativeCrashManager INSTANCE = new NativeCrashManager();

    public static NativeCrashManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        File neDir = new File(getNativeCrashDir(application));
        if (!neDir.exists()) {
            neDir.mkdirs();
        }
    }

    public static String getNativeCrashDir(Application application) {
        return AppInfo2.getCrashRootPath() + AppInfo2.getPackageName(application) + "/ne/";
    }
}
