package com.vivo.ic.crashcollector.model;

import java.io.Serializable;

/**
 * One launch or crash record, as stored in files/vivo.crash and sent to the collector. Two records
 * are equal when all their fields are.
 */
public final class CollectorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pkgName;
    public String processName;
    public String model;
    public String imei;
    /** ROM version. */
    public String rv;
    /** Android API level. */
    public int av;
    /** Android release name. */
    public String an;
    public String sdkVersion;
    public int versionCode;
    public String versionName;
    /** 1 or 2 as passed to CrashCollector.start, -1 before it. */
    public int launchType;
    public long launchTime;
    /** 1 for a crash or ANR, 0 for a launch record. */
    public int isCrash;
    /** 1 when a page of the app was shown, 2 otherwise. */
    public int crashType;
    public String crashInfo;
    public long crashTime;

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectorInfo && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "CollectorInfo{pkgName=" + pkgName + ", processName=" + processName + ", model=" + model
                + ", imei=" + imei + ", rv=" + rv + ", av=" + av + ", an=" + an + ", sdkVersion=" + sdkVersion
                + ", versionCode=" + versionCode + ", versionName=" + versionName + ", launchType=" + launchType
                + ", launchTime=" + launchTime + ", isCrash=" + isCrash + ", crashType=" + crashType
                + ", crashInfo=" + crashInfo + ", crashTime=" + crashTime + "}";
    }
}
