/*
 * Stand-in for the maker's crash SDK plugin com.vivo.plugins.crashsdk.PluginBase (not served): it
 * catches the app's uncaught Java exceptions, hands each stack trace to
 * CrashCollector.saveCrashToFile, then lets the handler that was there before end the process.
 */
package com.vivo.plugins.crashsdk;

import android.app.Application;
import android.util.Log;

import com.vivo.ic.crashcollector.CrashCollector;

public class PluginBase {

    private static boolean sInstalled;

    public void init(Application application) {
        synchronized (PluginBase.class) {
            if (sInstalled) {
                return;
            }
            sInstalled = true;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    CrashCollector.getInstance().saveCrashToFile(Log.getStackTraceString(throwable));
                } catch (Throwable ignored) {
                    // the crash is reported by the previous handler all the same
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
