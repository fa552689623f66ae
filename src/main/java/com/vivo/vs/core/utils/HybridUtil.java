/*
 * Looks up the quick-app platform through the Hybrid SDK once per process and caches whether it is
 * installed, along with its platform and package version codes and names. Every public getter
 * first calls initPlatformInfo, so callers need no setup call and any getter may come first. The
 * lookup runs under a lock with a double check and is marked done even when it returns early or
 * throws. When nothing is found, the getters keep returning -1 and empty strings. launchMiniApp
 * turns a package name and an optional path, type and mode into a startHybridApp request and hands
 * it to Hybrid.execute.
 */
package com.vivo.vs.core.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.hybrid.sdk.Hybrid;
import com.vivo.hybrid.sdk.HybridPlatformInfo;
import com.vivo.hybrid.sdk.Request;
import com.vivo.ic.VLog;
import com.vivo.vs.core.base.BaseApplication;

/**
 * 快应用平台信息只初始化一次并缓存
 */
public final class HybridUtil {
    private static final String TAG = "HybridUtil";

    /**
     * Empty array used only as the monitor for the one-time lookup.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * The only volatile field: the other fields are written before initialized is set to true, so
     * a thread that reads true here also sees their final values without taking the lock.
     */
    private static volatile boolean initialized = false;

    private static boolean installed = false;

    private static int platformVersionCode = -1;

    private static String platformVersionName = "";

    private static int pkgVersionCode = -1;

    private static String pkgVersionName = "";

    private static void initPlatformInfo() {
        //没有初始化
        if (!initialized) {
            // The second check inside the lock stops two threads that both saw false from running
            // the SDK lookup twice.
            synchronized (LOCK) {
                if (!initialized) {
                    // Set once the lookup ends, so a missing platform or an exception is never
                    // retried. The getters then return the defaults for the life of the process.
                    try {
                        Context context = BaseApplication.getInstance();

                        installed = Hybrid.isHybridPlatformInstalled(context);
                        // Early returns still pass through the finally block, so a missing
                        // platform leaves the version fields at -1 and empty.
                        if (!installed) {
                            return;
                        }

                        HybridPlatformInfo platInfo = Hybrid.getHybridPlatformInfo(context);
                        if (platInfo == null) {
                            return;
                        }

                        platformVersionCode = platInfo.getPlatformVersionCode();
                        platformVersionName = platInfo.getPlatformVersionName();
                        pkgVersionCode = platInfo.getPkgVersionCode();
                        pkgVersionName = platInfo.getPkgVersionName();
                    } catch (Exception e) {
                        VLog.e(TAG, "initHybridPlatformInfo failed", e);
                    } finally {
                        initialized = true;
                    }
                }
            }
        }
    }

    public static boolean isPlatformInstalled() {
        initPlatformInfo();
        return installed;
    }

    public static int getPlatformVersionCode() {
        initPlatformInfo();
        return platformVersionCode;
    }

    public static String getPlatformVersionName() {
        initPlatformInfo();
        return platformVersionName;
    }

    public static int getPkgVersionCode() {
        initPlatformInfo();
        return pkgVersionCode;
    }

    public static String getPkgVersionName() {
        initPlatformInfo();
        return pkgVersionName;
    }

    public static void launchMiniApp(String pkg, String type) {
        Hybrid.Callback callback = new Hybrid.Callback() {
            @Override
            public void callback(int responseCode, String responseJson) {
                VLog.i(TAG, "launchMiniApp responseCode = "
                        + responseCode + ", responseJson = " + responseJson);
            }
        };
        // Uses the application context, no path and mode 1; the callback only logs the response
        // code and JSON.
        launchMiniApp(BaseApplication.getInstance(), pkg, null, type, 1, callback);
    }

    /**
     * 启动快应用
     *
     * @param context     上下文
     * @param packageNmae 快应用包名
     * @param path        快应用跳转的路径，为空或 "null" 时不传
     * @param type        快应用启动的时机，为空或 "null" 时不传
     * @param mode        启动模式，大于 0 时才传
     * @param callback    加载回调函数
     */
    public static void launchMiniApp(Context context, String packageNmae, String path, String type,
                                     int mode, @NonNull Hybrid.Callback callback) {
        VLog.d(TAG, "launchMiniApp:" + packageNmae + ", type = " + type);
        // An empty or null package name returns before any request is built, so the callback is
        // never invoked.
        if (TextUtils.isEmpty(packageNmae)) {
            return;
        }

        Request request = new Request("startHybridApp");
        request.addParam("packageName", packageNmae);
        // The literal text "null" counts as absent, e.g. a path of "null" sends no path parameter
        // at all.
        if (!TextUtils.isEmpty(path) && !path.equals("null")) {
            request.addParam("path", path);
        }
        if (!TextUtils.isEmpty(type) && !type.equals("null")) {
            request.addParam("type", type);
        }
        // Zero or negative modes are left out of the request.
        if (mode > 0) {
            request.addParam("mode", mode);
        }
        Hybrid.execute(context, request, callback);
    }
}
