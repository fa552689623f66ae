package com.vivo.vs.core.unite.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.vs.core.BuildConfig;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;

import java.util.List;

public class CommonHelpers {

    /**
     * Detailed logs (request bodies, samplers) only in debug builds.
     */
    public static boolean isLogable() {
        return BuildConfig.DEBUG;
    }

    /**
     * True unless this app's process is the one in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * A deep link may open a page when its caller is unknown, this app, or the browser that
     * hosts the app (the browser build); links from other apps are refused.
     */
    public static boolean isAllowSkipFromDeeplink(Activity activity) {
        String caller = activity.getCallingPackage();
        Uri referrer = activity.getReferrer();
        if (caller == null && referrer != null && "android-app".equals(referrer.getScheme())) {
            caller = referrer.getHost();
        }
        return caller == null || caller.equals(activity.getPackageName()) || caller.equals("com.vivo.browser");
    }

    /**
     * Gives the web page of url the signed-in user (userId and authToken cookies).
     */
    public static void setCookies(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoginBean user = UserInfoCache.getInstance().getUserInfo();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setCookie(url, "userId=" + user.getUserId());
        cookies.setCookie(url, "authToken=" + (user.getAuthToken() == null ? "" : user.getAuthToken()));
        cookies.flush();
    }
}
