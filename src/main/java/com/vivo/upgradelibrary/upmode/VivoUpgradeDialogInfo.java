/*
 * Collects dialog texts and click listeners keyed by the integer view constants below, along with
 * target version, user mode, upgrade level and back-key flags, and publishes the whole object to
 * the calling thread through one static ThreadLocal. Callers chain addViewInfo and
 * addViewListener, which create their HashMaps on first use, then call commit. A reader on the
 * same thread can get the object back with getThreadLoaclInsatnce().get() and look entries up by
 * constant. After resetDialogInfoState, no thread can reach earlier commits until a new commit is
 * made.
 */
package com.vivo.upgradelibrary.upmode;

import com.vivo.upgradelibrary.utils.PrinterHelperUtils;

import java.util.HashMap;
import java.util.Map;

public class VivoUpgradeDialogInfo {
    
    /**
     * Keys shared by both maps, running from 1 to 12; getViewInfo and getViewListener look entries
     * up by these values.
     */
    public static final int TEXTVIEW_BUTTON_LEFT_OK = 1;
    public static final int TEXTVIEW_BUTTON_MIDDLE_CANCEL = 2;
    public static final int TEXTVIEW_BUTTON_RIGHT_CANCEL = 3;
    public static final int TEXTVIEW_DOWNLOAD_TIP = 4;
    public static final int TEXTVIEW_VERSION_DESCRIPTION = 5;
    public static final int TEXTVIEW_INSATLL_MESSAGE = 6;
    public static final int CHECKBOX_NONE_NOTIFICATION = 7;
    public static final int TEXTVIEW_TITLE = 8;
    public static final int TEXTVIEW_VERSION = 9;
    public static final int LAYOUT_PROGRESSBAR_BAR = 10;
    public static final int TEXTVIEW_VERSION_SIZE = 11;
    public static final int TEXTVIEW_V_FUN_GUIDE = 12;
    /**
     * Created on first use and shared by all threads, though each thread sees only the instance it
     * committed; resetDialogInfoState sets it back to null.
     */
    private static ThreadLocal<VivoUpgradeDialogInfo> sThreadLocal;
    /**
     * Null until the first add or until the two-map constructor supplies a map; while it is null,
     * lookups return null.
     */
    private Map<Integer, String> mLocalViewInfoMap = null;
    private Map<Integer, android.view.View.OnClickListener> mLocalViewListenerMap = null;
    private boolean mBackKeyIsUsed = false;
    /**
     * Target version and upgrade level both stay -1 until their setters are called.
     */
    private int mTargetVersion = -1;
    private boolean mUserMode = false;
    private int mUpgradeLevel = -1;
    
    public VivoUpgradeDialogInfo() {
    }

    /**
     * Keeps the caller's maps rather than copying them, so later adds write into those maps and
     * outside changes show up here; if either is null, the first add creates a fresh HashMap.
     */
    public VivoUpgradeDialogInfo(Map<Integer, String> mapString, Map<Integer, android.view.View.OnClickListener> mapListener) {
        mLocalViewInfoMap = mapString;
        mLocalViewListenerMap = mapListener;
    }
    
    /**
     * Returns this so calls can be chained; adding the same id a second time replaces the earlier
     * text.
     */
    public VivoUpgradeDialogInfo addViewInfo(int id, String content) {
        getViewInfoInnerMap().put(id, content);
        return this;
        
    }

    public VivoUpgradeDialogInfo addViewListener(int id, android.view.View.OnClickListener listener) {
        getViewListenerInnerMap().put(id, listener);
        return this;
    }

    /**
     * Stores this object for the current thread only. After a reset this goes through
     * getThreadLoaclInsatnce, which creates a new holder.
     */
    public void commit() {
        getThreadLoaclInsatnce().set(this);
    }

    /**
     * Returns the stored text for position, or null when no map exists yet or the key is absent.
     */
    public String getViewInfo(int position, String content) {
        if (mLocalViewInfoMap == null) {
            return null;
        }
        return mLocalViewInfoMap.get(position);
    }

    public android.view.View.OnClickListener getViewListener(int position, android.view.View.OnClickListener listener) {
        if (mLocalViewListenerMap == null) {
            return null;
        }
        return mLocalViewListenerMap.get(position);
    }

    public Map<Integer, String> getViewInfoMap() {
        return mLocalViewInfoMap;
    }

    public Map<Integer, android.view.View.OnClickListener> getViewListenerMap() {
        return mLocalViewListenerMap;
    }

    public void setTargetVersion(int version) {
        mTargetVersion = version;
    }

    public int getTargetVersion() {
        return mTargetVersion;
    }

    public void setUserMode(boolean userTag) {
        mUserMode = userTag;
    }

    public boolean getUserMode() {
        return mUserMode;
    }

    public void setUpgradeLevel(int level) {
        mUpgradeLevel = level;
    }

    public int getUpgradeLevel() {
        return mUpgradeLevel;
    }

    public void setBackKeyState(boolean state) {
        mBackKeyIsUsed = state;
    }

    public boolean getBackKeyState() {
        return mBackKeyIsUsed;
    }
    
    /**
     * Synchronized together with resetDialogInfoState, so two threads cannot each create a
     * separate holder and lose one of them.
     */
    public static synchronized ThreadLocal<VivoUpgradeDialogInfo> getThreadLoaclInsatnce() {
        if (sThreadLocal == null) {
            sThreadLocal = new ThreadLocal<VivoUpgradeDialogInfo>();
        }
        return sThreadLocal;
    }

    /**
     * The next getThreadLoaclInsatnce call builds an empty ThreadLocal, so values committed before
     * the reset are no longer reachable from any thread.
     */
    public static synchronized void resetDialogInfoState() {
        sThreadLocal = null;
    }

    private Map<Integer, String> getViewInfoInnerMap() {
        if (mLocalViewInfoMap == null) {
            mLocalViewInfoMap = new HashMap<Integer, String>();
        }
        return mLocalViewInfoMap;
    }

    private Map<Integer, android.view.View.OnClickListener> getViewListenerInnerMap() {
        if (mLocalViewListenerMap == null) {
            mLocalViewListenerMap = new HashMap<Integer, android.view.View.OnClickListener>();
        }
        return mLocalViewListenerMap;
    }
    
    @Override
    public String toString() {
        // Joins the printed forms of both maps, either of which may still be null.
        return PrinterHelperUtils.printMapString(mLocalViewInfoMap) +
                PrinterHelperUtils.printMapString(mLocalViewListenerMap);
    }
}
