/*
 * Holds an app's api key, package name and app id. equals and hashCode use only the api key and
 * app id, so items for different package names still match when those two agree.
 */
package com.vivo.push.pkgitem;

public class AppItemBase {

    protected String apiKey;

    protected String pkgName;

    protected String appId;

    public AppItemBase() {
    }

    /**
     * Sets appId to an empty string, so items built with the two-argument constructor start with
     * "" rather than null, and equals treats those two values as different.
     */
    private AppItemBase(String apiKey) {
        this.apiKey = apiKey;
        this.appId = "";
    }

    public AppItemBase(String apiKey, String pkgName) {
        this(apiKey);
        this.pkgName = pkgName;
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    public final String getPkgName() {
        return this.pkgName;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Computes (31 + hash(apiKey)) * 31 + hash(appId) and counts null as 0, so two null fields
     * give 961. pkgName is left out, as it is in equals.
     */
    public int hashCode() {
        int i = 0;
        int hashCode = ((this.apiKey == null ? 0 : this.apiKey.hashCode()) + 31) * 31;
        if (this.appId != null) {
            i = this.appId.hashCode();
        }
        return hashCode + i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so a subclass instance never equals a base instance even when
        // the fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AppItemBase appItemBase = (AppItemBase) obj;
        if (this.apiKey == null) {
            if (appItemBase.apiKey != null) {
                return false;
            }
        } else if (!this.apiKey.equals(appItemBase.apiKey)) {
            return false;
        }
        if (this.appId == null) {
            if (appItemBase.appId != null) {
                return false;
            }
        } else if (!this.appId.equals(appItemBase.appId)) {
            return false;
        }
        return true;
    }
}
