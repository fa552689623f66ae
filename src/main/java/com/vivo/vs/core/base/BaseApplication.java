/*
 * Application base that stores the application context in a static field. It then runs subclass
 * module setup in a fixed order during onCreate. The order is preInit, which is empty, then
 * initChildModules, where subclasses call addChildModule, then init on each module in the order
 * added. A module added after onCreate returns is never initialised by this class. The class also
 * exposes a shared Gson and a lookup of the current process name.
 */
package com.vivo.vs.core.base;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Application基类，可以在application的生命周期中实现子项目的初始化并暂存地位
 */
public abstract class BaseApplication extends MultiDexApplication {

    private static Context appContext;

    /**
     * Public and mutable, so getGson recreates an instance if this field is ever set to null.
     */
    public static Gson gson = new Gson();

    private List<IApplication> childModules = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the child modules run, so their init methods can already use getInstance.
        appContext = this.getApplicationContext();
        preInit();
        initChildModules();
        startChildModules();
    }

    /**
     * 初始化application上下文资源
     */
    public static void initInstance(Context context) {
        // Lets code set the context without this Application's onCreate; it stores the application
        // context, not the given one.
        appContext = context.getApplicationContext();
    }

    /**
     * 获取appliction的上下文
     */
    public static Context getInstance() {
        return appContext;
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Returns name of the current process
     *
     * @param context Context instance needed to retrieve name of package
     * @return Current process name
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Searches the running processes for the one whose pid matches this process.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        // Returns null when no running process has this pid.
        return null;
    }

    protected void addChildModule(IApplication child) {
        childModules.add(child);
    }

    private void startChildModules() {
        for (IApplication svc : childModules) {
            // Modules are initialised one at a time on the calling thread, and an exception stops
            // the remaining ones.
            svc.init();
        }
    }

    private void preInit() {
    }

    /**
     * 初始化子项目的application
     */
    protected abstract void initChildModules();
}
