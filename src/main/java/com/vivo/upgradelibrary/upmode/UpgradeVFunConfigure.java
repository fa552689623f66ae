/*
 * Holds the VFun card settings, and on each read of the guide URL rewrites that URL so it carries
 * from=appupgrade and, when the helper has a context, source=<package name>. The rewritten URL is
 * not stored, so every call to getVFunGuideUrl repeats the rewrite. shouldGuideVFun is true only
 * when the feature is supported, the app is not already a VFun card, and the rewritten URL is
 * non-empty.
 */
package com.vivo.upgradelibrary.upmode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;

public final class UpgradeVFunConfigure {
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_FROM = "from";
    private static final String FROM_VALUE = "appupgrade";
    private static final String TAG = "UpgradeVFunConfigure";
    private boolean mIsSupportVFunCardFeature;
    private boolean mIsVFunCard;
    private String mVFunGuideUrl;
    private boolean mIsDefaultGuideToVivoBrowser;

    public boolean isSupportVFunCardFeature() {
        return mIsSupportVFunCardFeature;
    }

    public void setIsSupportVFunCardFeature(boolean isSupportVFunCardFeature) {
        this.mIsSupportVFunCardFeature = isSupportVFunCardFeature;
    }

    public boolean isVFunCard() {
        return mIsVFunCard;
    }

    public void setIsVFunCard(boolean isVFunCard) {
        this.mIsVFunCard = isVFunCard;
    }

    /**
     * 获取VFun的引导url，可用该地址进行跳转
     * @return url
     */
    public String getVFunGuideUrl() {
        return reHandleUrl(mVFunGuideUrl);
    }

    /**
     * The URL and the browser preference are always set together, and the URL is kept raw until it
     * is read.
     */
    public void setVFunGuideUrl(String vFunGuideUrl, boolean isDefaultToVivoBrowser) {
        this.mVFunGuideUrl = vFunGuideUrl;
        this.mIsDefaultGuideToVivoBrowser = isDefaultToVivoBrowser;
    }

    public boolean isDefaultGuideToVivoBrowser() {
        return mIsDefaultGuideToVivoBrowser;
    }

    public boolean shouldGuideVFun() {
        return isSupportVFunCardFeature() && !isVFunCard() &&
                !TextUtils.isEmpty(getVFunGuideUrl());
    }

    /**
     * A null or empty URL is returned unchanged, so shouldGuideVFun stays false for it.
     */
    private String reHandleUrl(String vFunGuideUrl) {
        if (TextUtils.isEmpty(vFunGuideUrl)) {
            return vFunGuideUrl;
        }

        LogPrinter.print(TAG, "vfun guide origin url: " + vFunGuideUrl);
        vFunGuideUrl = replaceOrAddParam(vFunGuideUrl, PARAM_FROM, FROM_VALUE);
        if (UpgrageModleHelper.getContext() != null) {
            vFunGuideUrl = replaceOrAddParam(vFunGuideUrl, PARAM_SOURCE,
                    UpgrageModleHelper.getContext().getPackageName());
        }

        LogPrinter.print(TAG, "vfun guide final url: " + vFunGuideUrl);
        return vFunGuideUrl;
    }

    private static String replaceOrAddParam(String url, String key, String value) {
        // (?s) lets the pattern match across line breaks, and the key must follow '?' or '&' so
        // that a parameter whose name merely ends with the key does not match.
        if (url.matches("(?s).*[?&]" + key + "=.*")) {
            // The lookbehind keeps the '?' or '&' in place, and only the first occurrence of the
            // key gets the new value.
            url = url.replaceFirst("(?<=[?&])(" + key + "=[^&]*)", key + "=" + value);
        } else {
            String fragment = "";
            int index = url.indexOf("#");
            // A '#' at index 0 is not split off, because the check is index > 0. For example,
            // "page#top" becomes "page" plus the fragment "#top".
            if (index > 0) {
                fragment = url.substring(index);
                url = url.substring(0, index);
            }
            StringBuilder urlBuilder = new StringBuilder(url);
            if (url.contains("?")) {
                urlBuilder.append("&" + key + "=" + value);
            } else {
                // Without an existing query the text "?&key=value" is appended. For example,
                // "page#top" with key from gives "page?&from=appupgrade#top".
                urlBuilder.append("?&" + key + "=" + value);
            }
            if (!TextUtils.isEmpty(fragment)) {
                urlBuilder.append(fragment);
            }
            url = urlBuilder.toString();
        }
        return url;
    }
}
