package com.vivo.vs.core.utils;

/**
 * Switches of the build the app runs in, set once at start (VsConfig).
 */
public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    /**
     * True in the apk build (reports through the analytics SDK); VsConfig.init of the browser build
     * sets it false.
     */
    private boolean isApk = true;
    /**
     * True when the accompany (friends, chat and IM) part is shown; the browser build hides it.
     */
    private boolean showAccompany = true;
    /**
     * Set when a third-party page (quick game, account centre) has just been opened.
     */
    private boolean justStartThird;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public boolean isApk() {
        return isApk;
    }

    public void setIsApk(boolean isApk) {
        this.isApk = isApk;
    }

    public boolean isShowAccompany() {
        return showAccompany;
    }

    public void setShowAccompany(boolean showAccompany) {
        this.showAccompany = showAccompany;
    }

    public boolean isJustStartThird() {
        return justStartThird;
    }

    public void setJustStartThird(boolean justStartThird) {
        this.justStartThird = justStartThird;
    }
}
