/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): its entry.
 * initialize keeps the application (handed to the callbacks) and watches whether any activity is
 * started; open makes a connection. When the app has stayed in the background for the survival
 * time, live connections are cut (PurifyException) and are connected again when an activity starts.
 */
package com.xuhao.android.libsocket.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xuhao.android.libsocket.impl.ConnectionManagerImpl;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.connection.IConnectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OkSocket {
    private static final List<IConnectionManager> MANAGERS = new CopyOnWriteArrayList<>();
    private static final List<IConnectionManager> CUT = new ArrayList<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Application sApplication;
    private static boolean sDebug;
    private static long sSurvivalMillis = -1;
    private static int sStartedActivities;

    private static final Runnable CUT_ALL = () -> {
        for (IConnectionManager manager : MANAGERS) {
            if (manager.isConnect()) {
                CUT.add(manager);
                manager.disconnect();
            }
        }
    };

    public static void initialize(Application application, boolean isDebug) {
        sApplication = application;
        sDebug = isDebug;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (sStartedActivities++ == 0) {
                    HANDLER.removeCallbacks(CUT_ALL);
                    for (IConnectionManager manager : CUT) {
                        manager.connect();
                    }
                    CUT.clear();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--sStartedActivities == 0 && sSurvivalMillis >= 0) {
                    HANDLER.postDelayed(CUT_ALL, sSurvivalMillis);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** How long connections live on with no activity started; below 0, for ever. */
    public static void setBackgroundSurvivalTime(long millis) {
        sSurvivalMillis = millis;
    }

    public static IConnectionManager open(ConnectionInfo info) {
        IConnectionManager manager = new ConnectionManagerImpl(sApplication, info, sDebug);
        MANAGERS.add(manager);
        return manager;
    }
}
