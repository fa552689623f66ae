/*
 * A subscribed app's record: the identity from AppItemBase plus SDK version, version name, an
 * enabled flag and sync timing. fromPackage builds one by reading the app id, api key and SDK
 * version through the target package's context and the version name from the package manager. It
 * throws NameNotFoundException when the package is missing or when the id or key is empty.
 * isAppVersionUnchanged later compares the stored version name with the installed one.
 */
package com.vivo.push.pkgitem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;

public final class AppSubscribeItem extends AppItemBase {
    private String appVersion;
    private boolean enabled;

    protected long lastSyncTime;
    private long expireInterval;
    private long sdkVersion;

    public AppSubscribeItem(String apiKey, String pkgName, String appId, long sdkVersion, String appVersion) {
        super(apiKey, pkgName);
        // A value of -1 means never synced. The default expiry is 86400000 ms, which is 24 hours.
        this.lastSyncTime = -1;
        this.enabled = true;
        this.expireInterval = 86400000;

        // Assigned after super because the base constructor sets appId to "".
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.appVersion = appVersion;
    }

    public static AppSubscribeItem fromPackage(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the package isn't installed, and this method passes it
        // on.
        Context pkgCtx = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);

        String appId = PackageUtils.getAppId(pkgCtx);
        if (TextUtils.isEmpty(appId)) {
            Logger.clientError(context, "获取appId为空:" + pkgName);
            // A missing app id or api key is reported as NameNotFoundException with the field name
            // as message, so callers handle it the same way as a missing package.
            throw new PackageManager.NameNotFoundException("appId");
        }

        String appKey = PackageUtils.getApiKey(pkgCtx);
        if (TextUtils.isEmpty(appKey)) {
            Logger.clientError(context, "apiKey:" + pkgName);
            throw new PackageManager.NameNotFoundException("apiKey");
        }

        long sdkVersion = PackageUtils.getSdkVersion(pkgCtx);

        String appVersion = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;

        return new AppSubscribeItem(appKey, pkgName, appId, sdkVersion, appVersion);
    }

    public final long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public final void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public final long getExpireInterval() {
        return this.expireInterval;
    }

    public final void setExpireInterval(long expireInterval) {
        this.expireInterval = expireInterval;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final long getSdkVersion() {
        return this.sdkVersion;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Returns true only when the item is enabled and the installed versionName equals the stored
     * one; TextUtils.equals counts two nulls as equal. A package that is no longer installed gives
     * false.
     */
    public final boolean isAppVersionUnchanged(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
            if (!this.enabled || !TextUtils.equals(versionName, this.appVersion)) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String toString() {
        return "AppSubscribeItem [mAppId=" + this.appId + ", mApiKey=" + this.apiKey + ", mPkgName=" + this.pkgName + ", mSDKVersion=" + this.sdkVersion + ", mAppVersion=" + this.appVersion + "]";
    }
}
