/*
 * Static entry points that send requests to the platform's bound service and report results
 * through one of three callback shapes, plus queries about the installed platform. Each execute
 * variant checks that it runs on the main thread, then hands the request, callback and timeout to
 * the shared HybridManager singleton. The manager later delivers one of the result codes defined
 * here. The shorter overloads pass a timeout of 0, which Request.getTimeout turns into its
 * default.
 */
package com.vivo.hybrid.sdk;

import android.content.Context;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

public class Hybrid {
    /**
     * Result codes passed to every callback shape. Every code defined here other than SUCCESS is
     * negative.
     */
    public static final int SUCCESS                     = 0;

    /**
     * Delivered when the timeout message scheduled for a request fires before the service has
     * answered it.
     */
    public static final int ERR_CALLBACK_TIMEOUT        = -1;
    /**
     * Chosen after a failed bind when the platform package reports no positive version code;
     * ERR_BIND_SERVICE is chosen when it does.
     */
    public static final int ERR_PLATFORM_NOT_INSTALLED  = -2;
    public static final int ERR_BIND_SERVICE            = -3;
    /**
     * ERR_CHECK_REQUEST, ERR_CHECK_REPEAT and ERR_CHECK_CONTEXT come from local checks before
     * anything is sent. They cover a null request or empty key, a request equal to one still
     * executing, and a null context.
     */
    public static final int ERR_CHECK_REQUEST           = -4;
    public static final int ERR_CHECK_REPEAT            = -5;
    public static final int ERR_CHECK_CONTEXT           = -6;
    public static final int ERR_EXECUTE                 = -7;
    public static final int ERR_EXECUTE_REMOTE          = -8;
    public static final int ERR_REMOTE_EXECUTE          = -500;
    public static final int ERR_PARAM_ILLEGAL           = -501;

    public static final int ERR_REMOTE_COMPATIBLE       = -404;

    /**
     * 接口通用回调类
     */
    public interface AbsCallback{}

    /**
     * 执行请求并处理可包含二进制数据的结果
     */
    public interface SingleFileCallback extends AbsCallback {
        /**
         * Both response and descriptor are null when no file bundle came back, as for local errors
         * and timeouts. The manager passes the descriptor on without closing it.
         */
        void callback(int resultCode, String response, ParcelFileDescriptor responseData);
    }

    /**
     * 执行请求并处理可包含多个二进制数据的结果
     */
    public interface MultiFilesCallback extends AbsCallback {
        /**
         * The array is null when the reply had no bundle or the bundle held no descriptor array.
         */
        void callback(int resultCode, ParcelFileDescriptor[] responseData);
    }

    /**
     *  执行请求并处理普通的结果
     */
    public interface Callback extends AbsCallback {
        /**
         * Any file descriptors in the reply are closed before this is called, because this shape
         * cannot receive them.
         */
        void callback(int resultCode, String response);
    }

    /**
     * A timeout of 0 is stored as is and resolved to 30000 ms when the timeout is scheduled.
     */
    public static void execute(Context context, Request request, Callback callback) {
        execute(context, request, callback, 0);
    }

    public static void execute(Context context, Request request, Callback callback, long timeout) {
        // HybridManager keeps its request sets, queue and bind state in plain fields without
        // locks, so every entry point that mutates them is held to the main thread.
        if(!isMainThread())
            throw new RuntimeException("Hybrid.class execute() must be invoked in ui thread!");

        // One manager method serves all three callback shapes; the shape is picked by instanceof
        // only when the result is dispatched.
        HybridManager.getInstance().execute(context, request, callback, timeout);
    }

    public static void executeSingleFile(Context context, Request request, SingleFileCallback callback) {
        executeSingleFile(context, request, callback, 0);
    }

    public static void executeSingleFile(Context context, Request request, SingleFileCallback callback, long timeout) {
        if(!isMainThread())
            throw new RuntimeException("Hybrid.class execute() must be invoked in ui thread!");

        HybridManager.getInstance().execute(context, request, callback, timeout);
    }

    public static void executeMultiFiles(Context context, Request request, MultiFilesCallback callback) {
        executeMultiFiles(context, request, callback, 0);
    }

    public static void executeMultiFiles(Context context, Request request, MultiFilesCallback callback, long timeout) {
        if(!isMainThread())
            throw new RuntimeException("Hybrid.class execute() must be invoked in ui thread!");

        HybridManager.getInstance().execute(context, request, callback, timeout);
    }

    /**
     * Returns a new object on each call; its fields stay 0 or null when the platform package
     * cannot be found.
     */
    public static HybridPlatformInfo getHybridPlatformInfo(Context context) {
        return HybridManager.getInstance().getPlatformInfo(context);
    }

    /**
     * 快应用平台是否已安装
     * @param context Context
     * @return true:已安装, false:未安装
     */
    public static boolean isHybridPlatformInstalled(Context context) {
        return HybridManager.getInstance().isPlatformInstalled(context);
    }

    /**
     * 判断url是否是快应用链接
     * @param context Context
     * @param deepLink url
     * @return true:是快应用链接, false:不是快应用链接
     */
    @Deprecated
    public static boolean isHybridDeepLink(Context context, String deepLink) {
        return HybridManager.getInstance().isDeepLink(context, deepLink);
    }

    /**
     * 获取平台包名
     * @param context Context
     * @return 平台包名
     */
    public static String getHybridPlatformPkgName(Context context) {
        return HybridManager.getInstance().getPlatformPkgName(context);
    }

    static boolean isMainThread() {
        // Compares the current thread's id with the id of the thread that owns the main looper.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }
}
