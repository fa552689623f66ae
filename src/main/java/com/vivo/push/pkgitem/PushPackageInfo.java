/*
 * Mutable description of one package's push state. The name is fixed at construction; versions and
 * flags are set afterwards. ConnectTask reads the push version, package name, version and version
 * name from it.
 */
package com.vivo.push.pkgitem;

import android.text.TextUtils;

public final class PushPackageInfo {
    private String packageName;
    private long pushVersion;
    private int packageVersion;
    private boolean inBlackList;
    private boolean pushEnable;
    private String packageVersionName;

    public PushPackageInfo(String pkgName) {
        // A value of -1 means a version has not been set yet; both flags start out false.
        this.pushVersion = -1;
        this.packageVersion = -1;
        this.inBlackList = false;
        this.pushEnable = false;

        if (TextUtils.isEmpty(pkgName)) {
            // A null or empty name is rejected with IllegalAccessError. That is an Error, so a
            // catch of Exception does not stop it.
            throw new IllegalAccessError("PushPackageInfo need a non-null pkgName.");
        }
        this.packageName = pkgName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final long getPushVersion() {
        return this.pushVersion;
    }

    public final void setPushVersion(long pushVersion) {
        this.pushVersion = pushVersion;
    }

    public final boolean isInBlackList() {
        return this.inBlackList;
    }

    public final void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }

    public final boolean isPushEnable() {
        return this.pushEnable;
    }

    public final void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public final int getPackageVersion() {
        return this.packageVersion;
    }

    public final void setPackageVersion(int packageVersion) {
        this.packageVersion = packageVersion;
    }

    public final String getPackageVersionName() {
        return this.packageVersionName;
    }

    public final void setPackageVersionName(String packageVersionName) {
        this.packageVersionName = packageVersionName;
    }

    public final String toString() {
        // packageVersionName is not part of this text.
        return "PushPackageInfo{mPackageName=" + this.packageName + ", mPushVersion=" + this.pushVersion + ", mPackageVersion=" + this.packageVersion + ", mInBlackList=" + this.inBlackList + ", mPushEnable=" + this.pushEnable + '}';
    }
}
