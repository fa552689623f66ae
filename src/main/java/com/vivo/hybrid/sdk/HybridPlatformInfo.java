/*
 * Holds the platform package's version name and code together with the platform version name and
 * code read from its metadata. HybridManager fills it. Each field keeps its default of null or 0
 * when the package or the metadata entry is absent. A package version code of 0 is what the
 * install check and bind-failure handling read as not installed.
 */
package com.vivo.hybrid.sdk;

public class HybridPlatformInfo {
    private String pkgVersionName = null;
    private int pkgVersionCode = 0;
    private String platformVersionName = null;
    private int platformVersionCode = 0;

    public String getPkgVersionName() {
        return pkgVersionName;
    }

    public void setPkgVersionName(String pkgVersionName) {
        this.pkgVersionName = pkgVersionName;
    }

    public int getPkgVersionCode() {
        return pkgVersionCode;
    }

    public void setPkgVersionCode(int pkgVersionCode) {
        this.pkgVersionCode = pkgVersionCode;
    }

    public String getPlatformVersionName() {
        return platformVersionName;
    }

    public void setPlatformVersionName(String platformVersionName) {
        this.platformVersionName = platformVersionName;
    }

    public int getPlatformVersionCode() {
        return platformVersionCode;
    }

    public void setPlatformVersionCode(int platformVersionCode) {
        this.platformVersionCode = platformVersionCode;
    }
}
