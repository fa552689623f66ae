/*
 * Runs the self-upgrade flow for the host app from one singleton. The query, update, download and
 * stop calls post their work to the main thread, set up the shared context and package data on
 * first use, and build a bit-flag set for the request. A query then checks for a system update
 * first, but only when an Activity was supplied and the flag asks for it; after that it queries
 * for an app update. Results come back through QueryListenerImpl or QuerySystemUpdateListenerImpl.
 * These check the patch data and map the server's upgrade level to a mode that suits the current
 * network. The result then goes either to an OnUpgradeQueryListener or to a mode object built by
 * UpgradeModeInstanceFactory. The singleton's fields hold the state shared between these steps:
 * mFlag, a weak Activity reference, the stored callbacks and the current mode. A check for a
 * running notification or silent-download progress runs first and decides whether a new request is
 * ignored, reported or made to wait.
 */
package com.vivo.upgradelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evmerel.appstore.download.BspatchApk;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.CollectNetRequestParamsManager;
import com.vivo.upgradelibrary.network.CollectNetRequestParamsManager.RequestType;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.network.JsonPraserManager.AppUpdateInfo;
import com.vivo.upgradelibrary.network.JsonPraserManager.SystemUpdateInfo;
import com.vivo.upgradelibrary.network.QueryNetThreadFactory;
import com.vivo.upgradelibrary.network.VivoUpgradeBuriedPointHandlerThread;
import com.vivo.upgradelibrary.network.VivoUpgradeBuriedPointHandlerThread.UpgradeBuriedParams;
import com.vivo.upgradelibrary.sharedpreferences.ModifySharedPreferencesImpl;
import com.vivo.upgradelibrary.sharedpreferences.ModifySharedPreferencesManager;
import com.vivo.upgradelibrary.upmode.NotifyDealer;
import com.vivo.upgradelibrary.upmode.UpgradeModeBase;
import com.vivo.upgradelibrary.upmode.UpgradeModeForce;
import com.vivo.upgradelibrary.upmode.UpgradeModeInstanceFactory;
import com.vivo.upgradelibrary.upmode.UpgradeModeSlientDownloadNotifySetup;
import com.vivo.upgradelibrary.upmode.UpgradeVFunConfigure;
import com.vivo.upgradelibrary.upmode.UpgradeWorkingBack;
import com.vivo.upgradelibrary.upmode.UpgradeWorkingBack.NOTIFICATION_STATE;
import com.vivo.upgradelibrary.upmode.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.utils.AndroidSdkVersion;
import com.vivo.upgradelibrary.utils.ExtendUtils;
import com.vivo.upgradelibrary.utils.FileHelperUtils;
import com.vivo.upgradelibrary.utils.Md5Utils;
import com.vivo.upgradelibrary.utils.NetWorkHelperUtils;
import com.vivo.upgradelibrary.utils.NetworkConnectivityException;
import com.vivo.upgradelibrary.utils.ReflectHelperUtils;
import com.vivo.upgradelibrary.utils.Singleton;

import java.lang.ref.WeakReference;

/**
 * 软件升级模块入口.
 *
 */
public class UpgrageModleHelper {
    /**
     * Result codes of currentUpdateProgress. The notification case is tested before the
     * silent-download case, so if both hold, EXISTS_NOTIFICATION_PROGRESS wins.
     */
    public static final int EXISTS_NONE_PROGRESS = 3;
    public static final int EXISTS_NOTIFICATION_PROGRESS = 1;
    public static final int EXISTS_SLIENT_MODE_PROGRESS = 2;
    // 升级级别为NOT_HANDLE时，仍按普通模式弹框
    public static final int FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL = 0x08;
    public static final String VERSION = "24f39cb";
    private static final String TAG = "UpgrageModleHelper";
    // 支持增量升级标志
    public static final int FLAG_SUPPORT_PATCH_UPDATE = 0x02;
    // 是否支持系统升级检测，（前提条件是：是否有activity支持，有的话，因为系统升级弹框会在那个activity上弹框，没有的话，继续App升级）。
    public static final int FLAG_SUPPORT_SYSTEM_UPDATE = 0x04;
    // 由用户触发升级的标识
    public static final int FLAG_CHECK_BY_USER = 0x04000000;
    /**
     * These two bits go into DEFAULT_FLAG together with FLAG_SUPPORT_PATCH_UPDATE. None of the
     * flag bits in this class overlap, so they can be OR-ed and removed one by one.
     */
    public static final int FLAG_DIALOG_BACKGROUND_COLOR_WHITE = 0x00000200;
    public static final int FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN = 0x02000000;

    /**
     * Holds the application context, set only by initContext. The first non-null context wins and
     * is never replaced afterwards. It stays null until a query, update or getInstance(Context,
     * boolean) call has run. Static code and instance code both read it.
     */
    public static Context sContext = null;
    /**
     * Assigned in the static block below. resetFlag and initFlag copy it into mFlag, and
     * doBeforeProgress ORs it in when the configure asks for the default flags.
     */
    private static int DEFAULT_FLAG;
    /**
     * Upgrade level codes carried in AppUpdateInfo.level. The adjustUpdateLevel methods of
     * QueryListenerImpl remap them for the current network, and NOT_HANDLE makes doUpdateWork stop
     * without acting.
     */
    private static final int WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE = 0x2;
    private static final int FORCE_MODE = 0x3;
    private static final int HAND_MODE = 0x5;
    private static final int NORMAL_MODE = 0x1;
    private static final int NOT_HANDLE = -0x1;
    private static final int WIFI_FORCE_MODE = 0x6;
    /**
     * Static even though it is set and read through instance methods, so the value survives a
     * singleton release.
     */
    public static boolean sForceUseFileAuthority = false;
    /**
     * Creates the helper on first use. After releaseInstance, the next getInstance builds a fresh
     * helper whose fields start from their defaults, with mInitialized false.
     */
    private static final Singleton<UpgrageModleHelper> sSingletonInstance = new Singleton<UpgrageModleHelper>() {
        @Override
        protected UpgrageModleHelper newInstance() {
            LogPrinter.print(TAG, "sSingletonInstance", "newInstance");
            return new UpgrageModleHelper();
        }
    };
    /**
     * Filled once by init, and it stays null if the package lookup fails. doLatestVersion and
     * checkUpdateInfo read its fields directly.
     */
    public PackageInfo mCurrentPackageInfo = null;

    static {
        // With patch support the value is 0x00000200 | 0x02 | 0x02000000 = 0x02000202. Without it,
        // removeFlag clears bit 0x02 and leaves 0x02000200.
        DEFAULT_FLAG = FLAG_DIALOG_BACKGROUND_COLOR_WHITE | FLAG_SUPPORT_PATCH_UPDATE | FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN;
        if (!BspatchApk.isSupportPatch()) {
            DEFAULT_FLAG = UpgrageModleHelper.removeFlag(DEFAULT_FLAG, FLAG_SUPPORT_PATCH_UPDATE);
        }
    }

    private static boolean sNightMode = false; // 是否夜间模式
    /**
     * Set by doClearWork and cleared again by initFlag. needShowDialog reads it so that no system
     * dialog appears after the library has been cleared.
     */
    private static boolean sHasCleared = false;
    private UpgradeVFunConfigure mVFunConfigure = new UpgradeVFunConfigure();
    /**
     * Filled lazily by getNotifyDealer unless setNotifyDealer has supplied one.
     */
    NotifyDealer mDealer;
    private boolean mIsDialogGravityCenter = false;
    /**
     * Set only by checkFlag, when the system-update flag is requested with an Activity context. It
     * is weak so the helper does not keep the Activity alive. doQueryAppUpdate, a failed network
     * check in doQuerySystemUpdate, doStopQuery and doClearWork set it back to null, which turns
     * off the system-update branch of doQuery.
     */
    private WeakReference<Activity> mActivityContext = null;
    @SuppressWarnings("unused")
    private int mIgnoreDays = 7;
    /**
     * Allows exactly one re-query without patch support after a patch check fails. Each new query,
     * from doQueryProgress or doRealUpdateProgress, sets it back to false.
     */
    private boolean mHaveRetryPatchError = false;
    /**
     * The mode object from the last doUpdateWork. isForceMode, cancelUpgradeWork, tryStopDownload
     * and doStopQuery act on it. cancelUpgradeWork sets it to null after asking a silent download
     * to stop.
     */
    private UpgradeModeBase mUpgradeModeBase = null;
    private OnUpgradeQueryListener mUpgradeQueryListener = null;
    private OnUpgradeButtonOnClickListener mUpgradeButtonOnClickListener = null;
    private OnExitApplicationCallback mExitApplicationCallback = null;
    private OnActivityMultiWindowChangedCallback mOnActivityMultiWindowChangedCallback = null;
    /**
     * The working flags for the current request. doBeforeProgress recomputes them,
     * handleUpdateInfoWrong may clear the patch bit, and resetFlag restores DEFAULT_FLAG after a
     * query ends with a network failure, a query failure, the latest-version result or a started
     * upgrade.
     */
    private int mFlag = DEFAULT_FLAG;
    private Handler mHandler;
    /**
     * Set by the first init. doDownloadProgress refuses to run until it is true.
     */
    private boolean mInitialized = false;

    private UpgrageModleHelper() {
        // Bound to the main looper, so every posted Runnable, and with it all state changes made
        // inside those Runnables, runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        LogPrinter.print(TAG, "UpgrageModleHelper", "constuctor");
    }

    public static UpgrageModleHelper getInstance() {
        return sSingletonInstance.getInstance();
    }

    public static Context getContext() {
        return sContext;
    }

    @SuppressWarnings("unused")
    public static void setNightMode(boolean nightMode) {
        sNightMode = nightMode;
    }

    public static boolean isNightMode() {
        return sNightMode;
    }

    @SuppressWarnings("unused")
    public static void setUpgradeUseDebugServer() {
        UpgradeModleConfig.DEBUG = true;
    }

    @SuppressWarnings("unused")
    public static void setUpgradeUseEx() {
        UpgradeModleConfig.IS_EX = true;
    }

    @SuppressWarnings("unused")
    public static void setUpgradeUseDynamicDays(boolean useDynamicDays) {
        UpgradeModleConfig.USE_DYNATIC_IGNORE_DAYS = useDynamicDays;
    }

    @SuppressWarnings("unused")
    public void setDialogGravityCenter(boolean show) {
        mIsDialogGravityCenter = show;
    }

    public boolean isDialogGravityCenter() {
        return mIsDialogGravityCenter;
    }

    @SuppressWarnings("unused")
    public void setForceUseFileAuthority(boolean useFileAuthority) {
        sForceUseFileAuthority = useFileAuthority;
    }

    public boolean getForceUseFileAuthority() {
        return sForceUseFileAuthority;
    }

    public UpgradeVFunConfigure getVFunConfigure() {
        return mVFunConfigure;
    }

    /**
     * Passes the switch through to the shared UpgradeVFunConfigure, which getVFunConfigure exposes
     * to other classes.
     */
    public void setSupportVFunCardFeature(boolean supportVFunCard) {
        mVFunConfigure.setIsSupportVFunCardFeature(supportVFunCard);
    }

    public void setIsVFunCard(boolean isVFunCard, String vFunGuideUrl) {
        setIsVFunCard(isVFunCard, vFunGuideUrl, true);
    }

    /**
     * The two-argument overload calls this one with isdefults true. Both values go straight to
     * mVFunConfigure.
     */
    public void setIsVFunCard(boolean isVFunCard, String vFunGuideUrl,
                              boolean isdefults) {
        mVFunConfigure.setIsVFunCard(isVFunCard);
        mVFunConfigure.setVFunGuideUrl(vFunGuideUrl, isdefults);
    }

    /**
     * A null context returns at once, before anything is posted. Otherwise doBeforeProgress must
     * run before doUpdateProgress, because it sets up sContext, the package data, mFlag and the
     * Activity reference that the query reads.
     */
    public void doUpdateProgress(final Context context, final UpgradeConfigure configure, final OnExitApplicationCallback callback) {
        if (context == null) {
            return;
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                LogPrinter.print(TAG, "doUpdateProgress main thread");
                doBeforeProgress(context, configure);
                doUpdateProgress(callback);
            }
        });
    }

    public void doQueryProgress(final Context context, final UpgradeConfigure configure, final OnUpgradeQueryListener queryListener,
                                final OnExitApplicationCallback callback) {
        LogPrinter.print(TAG, "doQueryProgress");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Clears the marker that doStopQuery sets through setStopQueryOncreate. This
                // happens before the null-context check, so even a call with no context clears it.
                resetStaticFlag();
                LogPrinter.print(TAG, "doQueryProgress main thread");
                // A null callback keeps the previously stored exit callback; only a non-null one
                // replaces it.
                if (callback != null) {
                    mExitApplicationCallback = callback;
                }
                if (context == null) {
                    return;
                }
                doBeforeProgress(context, configure);
                doQueryProgress(queryListener);
            }
        });
    }

    private void resetStaticFlag() {
        VivoUpgradeActivityDialog.resetStopQueryOncreate();
    }

    @SuppressWarnings("unused")
    private void doQueryProgress(final Context context, final UpgradeConfigure configure, final OnUpgradeQueryListener queryListener) {
        doQueryProgress(context, configure, queryListener, null);
    }

    /**
     * Routes on the current background work. With none, it queries. With a notification progress,
     * it answers at once with a stat-400 info. With a silent download, it queries only for
     * user-triggered checks, and only after the download has been cancelled.
     */
    private void doQueryProgress(OnUpgradeQueryListener queryListener) {
        LogPrinter.print(TAG, "doQueryProgress", "requestFlag mFlag is:", String.format("0x%08x", mFlag));
        switch (currentUpdateProgress()) {
            case EXISTS_NONE_PROGRESS:
                LogPrinter.print(TAG, "doQueryProgress", "EXISTS_NONE_PROGRESS");
                break;
            case EXISTS_NOTIFICATION_PROGRESS: {
                // The synthetic info goes to the listener directly, and no network request is
                // made. Its toast appears only for user-triggered checks.
                JsonPraserManager.AppUpdateInfo appinfo = new AppUpdateInfo(400);
                userModeToast("vivo_upgrade_is_updating", appinfo);
                if (queryListener != null) {
                    queryListener.onUpgradeQueryResult(appinfo);
                }
                LogPrinter.print(TAG, "doQueryProgress", "EXISTS_NOTIFICATION_PROGRESS");
                return;
            }
            case EXISTS_SLIENT_MODE_PROGRESS:
                // The listener is stored before the cancel attempt. If cancelUpgradeWork returns
                // false, DownloadCanceledCallbackImpl can then deliver the result to this listener
                // once the cancel finishes.
                mUpgradeQueryListener = queryListener;
                LogPrinter.print(TAG, "doQueryProgress", "EXISTS_SLIENT_MODE_PROGRESS");
                if (isUserMode()) {
                    // when user mode, cancel silent download first.
                    if (!cancelUpgradeWork()) {
                        return;
                    }
                } else {
                    // An automatic check that finds a silent download running ends here without a
                    // query and without any listener call.
                    return;
                }
                break;
        }
        mUpgradeQueryListener = queryListener;
        mHaveRetryPatchError = false;
        // doUpdate is false, so results go to the listener through QueryListenerImpl rather than
        // straight into an upgrade mode.
        doQuery(UpgradeModleConfig.getInstance().CHECK_APP_UPDATE_URL, false, mUpgradeQueryListener);
    }

    @SuppressWarnings("unused")
    public void doDownloadProgress(AppUpdateInfo appinfo) {
        doDownloadProgress(appinfo, null, null);
    }

    @SuppressWarnings("unused")
    public void doDownloadProgress(AppUpdateInfo appinfo, OnExitApplicationCallback callback) {
        doDownloadProgress(appinfo, callback, null);
    }

    /**
     * Works only after a query or update call has run init. Before that it logs and drops the
     * request. The exit callback is replaced only when non-null, but the button listener is always
     * replaced, even with null.
     */
    public void doDownloadProgress(final AppUpdateInfo updateInfo, final OnExitApplicationCallback exitCallback, final OnUpgradeButtonOnClickListener listener) {
        LogPrinter.print(TAG, "doDownloadProgress", "requestFlag mFlag is >>", String.format("0x%08x", mFlag), "mFlag should be reset if doClearWork is called");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                LogPrinter.print(TAG, "doDownloadProgress main thread");
                if (mInitialized && sContext != null) {
                    if (updateInfo == null) {
                        LogPrinter.print(TAG, "params updateInfo is null", "return directly");
                        return;
                    }
                    if (exitCallback != null) {
                        mExitApplicationCallback = exitCallback;
                    }
                    mUpgradeButtonOnClickListener = listener;
                    // doUpdate ignores the request if a notification or silent-download progress
                    // is already running.
                    doUpdate(updateInfo);
                } else {
                    LogPrinter.print(TAG, "doDownloadProgress", "can not download before init");
                }
            }
        });
    }

    /**
     * Runs on the main thread. It stops pending query threads, closes any open upgrade dialog,
     * marks the silent-download mode as over, and drops the Activity, the exit callback, the query
     * listener and the multi-window callback. The query listener being dropped means a later
     * DownloadCanceledCallbackImpl result has no listener to reach.
     */
    public void doStopQuery() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                LogPrinter.print(TAG, "doStopQuery main thread");
                // 结束doQuery。
                QueryNetThreadFactory.getFactoryInstance().stopAllQueryThread();
                // The dialog stop markers are set only when a mode object exists, since only then
                // can an upgrade dialog be open.
                if (mUpgradeModeBase != null) {
                    VivoUpgradeActivityDialog.setStopQuery();
                    VivoUpgradeActivityDialog.setStopQueryOncreate();
                    mUpgradeModeBase.closeDialog();
                }
                UpgradeModeSlientDownloadNotifySetup.setOverState();
                mActivityContext = null;
                mExitApplicationCallback = null;
                mUpgradeQueryListener = null;
                mOnActivityMultiWindowChangedCallback = null;

                LogPrinter.print(TAG, "doStopQuery", "mActivityContext:", mActivityContext);
            }
        });

    }

    /**
     * Not posted to the handler, so it runs on the calling thread. It does nothing until
     * doUpdateWork has created a mode.
     */
    public void tryStopDownload() {
        if (mUpgradeModeBase != null) {
            mUpgradeModeBase.cancleDownload();
        }
    }

    public void setOnActivityMultiWindowChangedCallback(OnActivityMultiWindowChangedCallback callback) {
        mOnActivityMultiWindowChangedCallback = callback;
    }

    public OnActivityMultiWindowChangedCallback getOnActivityMultiWindowChangedCallback() {
        return mOnActivityMultiWindowChangedCallback;
    }

    /**
     * 尝试保持升级状态.
     *
     * @return 升级弹框是否处于活动状态，true时，表示需要重建Dialog。
     */
    public static boolean tryToSaveUpgradeState() {
        LogPrinter.print(TAG, "tryToSaveUpgradeState", "VivoUpgradeActivityDialog.isActive()>>", VivoUpgradeActivityDialog.isActive());
        if (VivoUpgradeActivityDialog.isActive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores only when the last mode object is an UpgradeModeForce. Otherwise it returns false
     * without touching the dialog.
     */
    public static boolean tryToRecoveryForForceUpgrade() {
        LogPrinter.print(TAG, "tryToRecoveryForForceUpgrade()");
        boolean forceMode = getInstance().isForceMode();
        if (forceMode) {
            return tryToRecoveryUpgrade();
        } else {
            LogPrinter.print(TAG, "not force upgrade mode, stop.");
            return false;
        }
    }

    /**
     * 尝试恢复升级状态.
     *
     * @return 是否恢复升级弹框，true时，说明需要重建Dialog。
     */
    public static boolean tryToRecoveryUpgrade() {
        boolean vivoUpgradeActivityDialogIsActive = VivoUpgradeActivityDialog.isActive();
        boolean dialogInfoExists = VivoUpgradeActivityDialog.isDialogInfoExists();
        boolean notificationShowing = UpgradeWorkingBack.isNotificationShowing();
        LogPrinter.print(TAG, //
                "tryToRecoveryUpgrade", //
                "VivoUpgradeActivityDialog.isActive()>>", vivoUpgradeActivityDialogIsActive, //
                "VivoUpgradeActivityDialog.isDialogInfoExists()>>", dialogInfoExists, //
                "UpgradeWorkingBack.isNotificationShowing()>>", notificationShowing);
        Handler handler = VivoUpgradeActivityDialog.getHandler();
        // Message 4 goes to the dialog handler on every call, before any of the checks below
        // decide whether to restore.
        handler.obtainMessage(4).sendToTarget();
        // Restoring needs all of the following: a context, saved dialog info, no upgrade
        // notification showing, and the stored install-start flag still false.
        if (sContext != null) {
            if (VivoUpgradeActivityDialog.isDialogInfoExists()) {
                if (UpgradeWorkingBack.isNotificationShowing()) {
                    // 处于通知栏模式时，不执行恢复
                    return false;
                } else {
                    // 是否已经安装过了
                    SharedPreferences preferences = sContext.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
                    String keyHaveInstalled = "vivo_upgrade_install_start_flag";
                    boolean haveInstalled = preferences.getBoolean(keyHaveInstalled, false);
                    LogPrinter.print(TAG, "tryToRecoveryUpgrade", "haveInstalled>>", haveInstalled);
                    if (haveInstalled) {
                        // 已经安装完毕了(已经拉起apk安装界面了)，不能重建Dialog
                        return false;
                    } else {
                        // 还没安装，需要重建Dialog
                        LogPrinter.print(TAG, "tryToRecoveryUpgrade", "stopAllQueryThread");
                        // Pending query threads are stopped before message 3 asks the dialog
                        // handler to rebuild. The true result tells the caller a rebuild is under
                        // way.
                        QueryNetThreadFactory.getFactoryInstance().stopAllQueryThread();
                        LogPrinter.print(TAG, "tryToRecoveryUpgrade", "recovery dialog");
                        Handler dialogHandler = VivoUpgradeActivityDialog.getHandler();
                        dialogHandler.obtainMessage(3).sendToTarget();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * initContext must run first, because initFlag throws UpgradeContextNullException while
     * sContext is null. The flag choice picks DEFAULT_FLAG or zero.
     */
    private static UpgrageModleHelper getInstance(Context context, boolean useDefaultFlang) {
        initContext(context);
        // 初始化flag
        sSingletonInstance.getInstance().initFlag(useDefaultFlang);
        return sSingletonInstance.getInstance();
    }

    /**
     * Only ORs bits in and cannot clear any. For example, 0x02000202 with 0x04000000 requested
     * gives 0x06000202.
     */
    private void requestFlag(int flag) {
        mFlag = (flag | mFlag);
        LogPrinter.print(TAG, "requestFlag", "requestFlag mFlag is:", String.format("0x%08x", mFlag));
    }

    private void doUpdateProgress(OnExitApplicationCallback callback) {
        LogPrinter.print(TAG, "doUpdateProgress", "requestFlag mFlag is:", String.format("0x%08x", mFlag));
        // Unlike doQueryProgress, this replaces the stored exit callback even when the new one is
        // null.
        mExitApplicationCallback = callback;
        switch (currentUpdateProgress()) {
            case EXISTS_NONE_PROGRESS:
                LogPrinter.print(TAG, "doQueryProgress", "EXISTS_NONE_PROGRESS");
                break;
            case EXISTS_NOTIFICATION_PROGRESS:
                LogPrinter.print(TAG, "doUpdateProgress", "EXISTS_NOTIFICATION_PROGRESS, return");
                return;
            case EXISTS_SLIENT_MODE_PROGRESS:
                LogPrinter.print(TAG, "doUpdateProgress", "EXISTS_SLIENT_MODE_PROGRESS, return");
                return;
        }
        // Any running notification or silent progress has already returned above. doUpdate is true
        // and there is no listener, so a valid result flows into doUpdate and doUpdateWork.
        doRealUpdateProgress(true, null);
    }

    // 释放升级库占用的资源
    @SuppressWarnings("unused")
    private void doClearWork() {
        mActivityContext = null;

        resetFlag();
        QueryNetThreadFactory.releaseInstance();
        UpgradeModleConfig.releaseInstance();
        UpgradeModeInstanceFactory.releaseInsatnce();
        VivoUpgradeBuriedPointHandlerThread.releaseThread();
        setClearedFlag();
        releaseInstance();
        LogPrinter.print(TAG, "doClearWork over");
    }

    @SuppressWarnings("unused")
    public void setNormalModeIgnoreDays(int nomalModeIgnoreDays) {
        if (nomalModeIgnoreDays >= 0) {
            mIgnoreDays = nomalModeIgnoreDays;
        }
    }

    private void doRealUpdateProgress(boolean doUpdate, OnUpgradeQueryListener queryListener) {
        LogPrinter.print(TAG, "doRealdoUpdateProgress");
        // Re-arms the single patch retry before a fresh query starts.
        mHaveRetryPatchError = false;
        doQuery(UpgradeModleConfig.getInstance().CHECK_APP_UPDATE_URL, doUpdate, queryListener);
    }

    public static boolean isCleared() {
        return sHasCleared;
    }

    /**
     * Throws if no context has been set, and clears the cleared marker. The argument picks a start
     * of DEFAULT_FLAG or zero.
     */
    private void initFlag(boolean useDefaultFlag) {
        if (sContext == null) {
            throw new UpgradeContextNullException("upgrade context should not be null.");
        }
        resetClearedFlag();
        if (useDefaultFlag) {
            mFlag = DEFAULT_FLAG;
        } else {
            mFlag = 0;
        }
        LogPrinter.print(TAG, "initFlag", "initFlag mFlag is:", String.format("0x%08x", mFlag));
    }

    /**
     * Leaves the flags unchanged unless FLAG_SUPPORT_SYSTEM_UPDATE is set. With that bit and an
     * Activity, it stores a weak reference to the Activity as a side effect. With a null or
     * non-Activity context it drops the bit; for example, 0x02000206 with an application context
     * becomes 0x02000202.
     */
    private int checkFlag(Context context, int flag) {
        if (!containsFlag(flag, FLAG_SUPPORT_SYSTEM_UPDATE)) {
            return flag;
        } else {
            // 支持系统升级检测，（前提条件是：是否有activity支持，有的话，因为系统升级弹框会在那个activity上弹框，没有的话，继续App升级）。
            if (context == null) {
                return removeFlag(flag, FLAG_SUPPORT_SYSTEM_UPDATE);
            }
            if (!(context instanceof Activity)) {
                return removeFlag(flag, FLAG_SUPPORT_SYSTEM_UPDATE);
            }
            mActivityContext = new WeakReference<>((Activity) context);
            return flag;
        }
    }

    /**
     * A null configure falls back to one built from DEFAULT_FLAG. For example, requested flags
     * 0x04000000 with mUseDefultFlags set become 0x04000000 | 0x02000202 = 0x06000202. Without
     * mUseDefultFlags, mFlag becomes exactly the checked flags.
     */
    private void doBeforeProgress(Context context, UpgradeConfigure configure) {
        if (context == null) {
            return;
        }
        init(context);
        if (configure == null) {
            configure = UpgradeConfigure.getConfigure(DEFAULT_FLAG);
        }
        int checkFlag = checkFlag(context, configure.mFlags);
        if (configure.mUseDefultFlags) {
            mFlag = checkFlag | DEFAULT_FLAG;
        } else {
            mFlag = checkFlag;
        }
    }

    /**
     * initContext runs on every call, but the rest runs only once. mInitialized is set even when
     * the package lookup fails, so a failed lookup is not retried and the request parameters below
     * are never set.
     */
    private void init(Context context) {
        initContext(context);
        if (mInitialized) {
            return;
        }
        resetFlag();
        ModifySharedPreferencesManager.getInstance().init(sContext);
        try {
            // Flag 0 asks only for basic package fields. The version code, version name and
            // applicationInfo.sourceDir are read from it below.
            mCurrentPackageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mInitialized = true;
        if (mCurrentPackageInfo == null) {
            return;
        }
        CollectNetRequestParamsManager.setPackageName(sContext.getPackageName());
        CollectNetRequestParamsManager.setVersionCode(mCurrentPackageInfo.versionCode);
        CollectNetRequestParamsManager.setVersionName(mCurrentPackageInfo.versionName);
        if (mCurrentPackageInfo.applicationInfo != null) {
            CollectNetRequestParamsManager.setPackageSrcDir(mCurrentPackageInfo.applicationInfo.sourceDir);
        }
    }

    /**
     * Only reads the state of the notification and the silent download. No state is changed here
     * apart from logging.
     */
    private int currentUpdateProgress() {
        LogPrinter.print(TAG, "UpgradeWorkingBack.isNotificationShowing()", UpgradeWorkingBack.isNotificationShowing());
        if (isFormerNormalProgressAlive()) {
            LogPrinter.print(TAG, "currentUpdateProgress", "notification exists, continue former update progress");
            return EXISTS_NOTIFICATION_PROGRESS;
        } else if (isFormerSlientProgressAlive()) {
            LogPrinter.print(TAG, "currentUpdateProgress", "former silent download still exists");
            return EXISTS_SLIENT_MODE_PROGRESS;
        } else {
            return EXISTS_NONE_PROGRESS;
        }
    }

    /**
     * When IS_EX is set, the app-update query always runs. Otherwise the system query runs only
     * when the system flag is set and the weak Activity is still alive.
     */
    private void doQuery(String urlIp, boolean doUpdate, OnUpgradeQueryListener queryListener) {
        LogPrinter.print(TAG, "doQuery", "urlIp：", urlIp, "needDoUpdate:", doUpdate, "queryListener:", queryListener, "supportPatch:", hasFlag(FLAG_SUPPORT_PATCH_UPDATE));
        if (UpgradeModleConfig.IS_EX) {
            LogPrinter.print(TAG, "ex project abort system update");
            doQueryAppUpdate(urlIp, doUpdate, queryListener);
        } else {
            if (hasFlag(FLAG_SUPPORT_SYSTEM_UPDATE) && mActivityContext != null && mActivityContext.get() != null) {
                doQuerySystemUpdate(urlIp, doUpdate, queryListener);
            } else {
                doQueryAppUpdate(urlIp, doUpdate, queryListener);
            }
        }
    }

    /**
     * On network failure checkNetwork has already reported stat 302. Clearing the Activity means
     * later queries in this session skip the system check. A NetworkConnectivityException from the
     * factory is only printed, so no listener is called on that path.
     */
    private void doQuerySystemUpdate(String urlIp, boolean doUpdate, OnUpgradeQueryListener queryListener) {
        LogPrinter.print(TAG, "doQuerySystemUpdate");
        boolean networkOk = checkNetwork(doUpdate, queryListener);
        if (!networkOk) {
            // 只检测系统升级一次，之后不再检测（无论是联网失败，还是服务器返回错误状态码）
            // App升级内部有设置，mActivityContext = null
            mActivityContext = null;
            return;
        } else {
            try {
                QueryNetThreadFactory.getQueryThreadInstance(sContext, UpgradeModleConfig.getInstance().SYSTEM_UPDATE, RequestType.QuerySystemUpdateServer, mFlag,
                        new QuerySystemUpdateListenerImpl(urlIp, doUpdate, queryListener));
            } catch (NetworkConnectivityException e) {
                e.printStackTrace();
            }
        }
    }

    private void doQueryAppUpdate(String urlIp, boolean doUpdate, OnUpgradeQueryListener queryListener) {
        LogPrinter.print(TAG, "doQueryAppUpdate");
        // Clearing the Activity first makes any later doQuery, such as the patch retry in
        // handleUpdateInfoWrong, go straight to the app query.
        mActivityContext = null;
        boolean networkOk = checkNetwork(doUpdate, queryListener);
        if (networkOk) {
            try {
                QueryNetThreadFactory.getQueryThreadInstance(sContext, urlIp, RequestType.QueryAppUpdateServer, mFlag, new QueryListenerImpl(doUpdate, queryListener));
            } catch (NetworkConnectivityException e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

    /**
     * When offline, it builds a stat-302 info, shows a toast only for user checks, and resets the
     * flags. The listener hears about the failure only on the query path, where doUpdate is false;
     * on the update path the failure is silent.
     */
    private boolean checkNetwork(boolean doUpdate, OnUpgradeQueryListener queryListener) {
        boolean networkOK = NetWorkHelperUtils.isNetworkOK(sContext);
        if (!networkOK) {
            LogPrinter.print(TAG, "checkNetwork", "<<<<<<<<network unconnected>>>>>>>>");
            AppUpdateInfo appinfo = new AppUpdateInfo(302);
            userModeToast("vivo_upgrade_network_unconnected", appinfo);
            resetFlag();
            if (!doUpdate) {
                if (queryListener != null) {
                    queryListener.onUpgradeQueryResult(appinfo);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true on every path, and the callers shown ignore the value. Any running background
     * progress wins over the new info. Stat 200 leads to the latest-version cleanup, and 210 to an
     * upgrade. Stats 300, 301 and 303 only toast in user mode, and any other stat does nothing.
     */
    private boolean doUpdate(AppUpdateInfo appinfo) {
        if (appinfo == null) {
            return true;
        }
        LogPrinter.print(TAG, "doUpdate", "current update is", appinfo.patchProperties != null ? "patch mode" : "all mode");
        switch (currentUpdateProgress()) {
            // 如果当前有更新任务在执行，优先忽略新的任务
            case EXISTS_NONE_PROGRESS:
                break;
            default:
                LogPrinter.print(TAG, "doUpdate, background progress is running, return.");
                return true;
        }
        if (appinfo.stat == 200) {
            doLatestVersion(appinfo);
        } else if (appinfo.stat == 210) {
            // If an upgrade dialog is still active but in the background, it is brought back by
            // tryToRecoveryUpgrade rather than creating a second mode object.
            if (VivoUpgradeActivityDialog.isActive() && !VivoUpgradeActivityDialog.isForeground()) {
                tryToRecoveryUpgrade();
                LogPrinter.print(TAG, "doUpdate, upgrade dialog is active, but is not at foreground, recovery.");
            } else {
                doUpdateWork(appinfo);
            }
        } else if (appinfo.stat == 300 //
                || appinfo.stat == 301 //
                || appinfo.stat == 303) {
            LogPrinter.print(TAG, "doUpdate server return code failed");
            userModeToast("vivo_upgrade_query_failed", appinfo);
        }
        return true;
    }

    @SuppressWarnings("resource")
    private void doUpdateWork(AppUpdateInfo appinfo) {
        if (appinfo == null) {
            LogPrinter.print(TAG, "doUpdateWork", "appinfo is null, return");
            return;
        }
        LogPrinter.print(TAG, "doUpdateWork", "level:" + appinfo.level);
        if (NOT_HANDLE == appinfo.level) {
            LogPrinter.print(TAG, "doUpdateWork", "appinfo level is NOT_HANDLE, return");
            return;
        }
        Handler handler = VivoUpgradeBuriedPointHandlerThread.getHandler();
        handler.obtainMessage(VivoUpgradeBuriedPointHandlerThread.BURIED_POINT, new UpgradeBuriedParams(10, appinfo.vercode, appinfo.level, isUserMode())).sendToTarget();
        ModifySharedPreferencesManager manager = ModifySharedPreferencesManager.getInstance();
        ModifySharedPreferencesImpl preferences = manager.get("vivo_upgrade_prefs");
        preferences.putInt("vivo_upgrade_pref_normal_mode_ignore_days", mIgnoreDays);

        mUpgradeModeBase = UpgradeModeInstanceFactory.getModeInstance(appinfo.level, sContext, appinfo, appinfo.modeFlag);
        mUpgradeModeBase.performUpdate(mUpgradeButtonOnClickListener, mExitApplicationCallback);
        resetFlag();
    }

    /**
     * The toast and resetFlag run on the calling thread right away. File cleanup and version
     * reporting run on a new background thread that is not awaited.
     */
    private void doLatestVersion(AppUpdateInfo appinfo) {
        LogPrinter.print(TAG, "LatestVersion over");
        userModeToast("vivo_upgrade_msg_latest_version", appinfo);
        // 已是最新版本，清理残留的安装包并上报
        new Thread(new Runnable() {

            @Override
            public void run() {
                // deleteApks adds each suffix straight onto this string. So the targets are the
                // files named after the package inside DOWNLOAD_FILE_PATH, ending in .apk and
                // .patch, and not a folder.
                String curApkDstFolderPath = UpgradeModleConfig.DOWNLOAD_FILE_PATH + mCurrentPackageInfo.packageName;
                deleteApks(curApkDstFolderPath, ".apk", ".patch");

                // A second location under the external storage's Download/upgrade directory is
                // cleaned as well, unless it is the same path as the first.
                String oldApkDstFolder = Environment.getExternalStorageDirectory().getPath() + "/Download/upgrade/"
                        + mCurrentPackageInfo.packageName;
                if (!TextUtils.isEmpty(oldApkDstFolder) && !oldApkDstFolder.equals(curApkDstFolderPath)) {
                    deleteApks(oldApkDstFolder, ".apk", ".patch");
                }

                sendBuriedData();
            }

            void deleteApks(String filePath, String... suffixes) {
                if (!TextUtils.isEmpty(filePath) && suffixes != null) {
                    for (String suffix : suffixes) {
                        FileHelperUtils.deleteFile(filePath + suffix);
                    }
                }
            }

            // Reports event 14 only when the stored version code is lower than the installed one.
            // The default of -1 makes the first call report. Storing the new code limits reporting
            // to once per version: stored 100 and installed 101 report and store 101, and the next
            // call with 101 does nothing. THREAD_QUIT is sent right after the report.
            void sendBuriedData() {
                int versionCode = mCurrentPackageInfo.versionCode;
                ModifySharedPreferencesManager manager = ModifySharedPreferencesManager.getInstance();
                ModifySharedPreferencesImpl preferences = manager.get("vivo_upgrade_prefs");
                int oldVersion = preferences.getInt("vivo_upgrade_pref_version_code", -1);
                LogPrinter.print(TAG, "old version:", oldVersion, "new version:", versionCode);
                if (oldVersion < versionCode) {
                    preferences.putInt("vivo_upgrade_pref_version_code", versionCode);
                    Handler handler = VivoUpgradeBuriedPointHandlerThread.getHandler();
                    handler.obtainMessage(VivoUpgradeBuriedPointHandlerThread.BURIED_POINT, new UpgradeBuriedParams(14, versionCode, appinfo.level, false)).sendToTarget();
                    handler.obtainMessage(VivoUpgradeBuriedPointHandlerThread.THREAD_QUIT).sendToTarget();
                    LogPrinter.print(TAG, "old version:", oldVersion, "new version:", versionCode, "update success");
                }
            }
        }).start();
        resetFlag();
    }

    /**
     * A notification counts as running work only while it is showing and its state is DOWNLOADING,
     * CHECKING or INSTALL. A showing notification in a failed state lets a new request go ahead.
     */
    private boolean isFormerNormalProgressAlive() {
        NOTIFICATION_STATE state = UpgradeWorkingBack.getCurrentNotificationState();
        boolean isAlive = (UpgradeWorkingBack.isNotificationShowing() && (//
                state == NOTIFICATION_STATE.DOWNLOADING //
                        || state == NOTIFICATION_STATE.CHECKING || state == NOTIFICATION_STATE.INSTALL));
        if (UpgradeWorkingBack.isNotificationShowing() && (state == NOTIFICATION_STATE.DOWNLOAD_FAILED //
                || state == NOTIFICATION_STATE.CHECK_FAILED)) {
            // 下载或校验失败时，不视为有任务正在执行
            isAlive = false;
        }

        LogPrinter.print(TAG, "isFormerNormalProgressAlive", "state:", state, "former normal progress isAlive:", isAlive);
        return isAlive;
    }

    /**
     * Depends only on the static state of the silent-download mode, not on mUpgradeModeBase. A
     * silent progress can therefore be reported alive even after cancelUpgradeWork has set the
     * field to null.
     */
    private boolean isFormerSlientProgressAlive() {
        LogPrinter.print(TAG, "isFormerSlientProgressAlive", "mUpgradeModeBase:", mUpgradeModeBase);
        boolean formerProgressOver = UpgradeModeSlientDownloadNotifySetup.isFormerProgressOver();
        return !formerProgressOver;
    }

    /**
     * 取消静默下载升级工作
     */
    private boolean cancelUpgradeWork() {
        if (mUpgradeModeBase != null && (mUpgradeModeBase instanceof UpgradeModeSlientDownloadNotifySetup)) {
            if (UpgradeModeSlientDownloadNotifySetup.isFormerProgressOver()) {
                return true;
            }
            mUpgradeModeBase.stopUpgradeProgress(new DownloadCanceledCallbackImpl());
            // Set to null right after the stop request, so a second call finds nothing to cancel
            // and returns true.
            mUpgradeModeBase = null;
            LogPrinter.print(TAG, "cancelUpgradeWork", "SlientDownload is canceled, wait for callback");
            return false;
        } else {
            LogPrinter.print(TAG, "cancelUpgradeWork", "no work to cancel");
            return true;
        }
    }

    /**
     * Needs every bit of the argument. With mFlag 0x02000202, hasFlag(0x02) is true but
     * hasFlag(0x06) is false.
     */
    private boolean hasFlag(int flag) {
        return ((mFlag & flag) == flag);
    }

    /**
     * Drops per-request bits such as FLAG_CHECK_BY_USER and FLAG_SUPPORT_SYSTEM_UPDATE, and
     * restores the patch bit if a retry had removed it.
     */
    private void resetFlag() {
        mFlag = DEFAULT_FLAG;
    }

    /**
     * Hashes the stored self-checksum string through Md5Utils into a long. checkUpdateInfo
     * compares that long with the patch's expected old-APK hash.
     */
    private long getOldApkMd5Hash() {
        ModifySharedPreferencesManager manager = ModifySharedPreferencesManager.getInstance();
        ModifySharedPreferencesImpl preferences = manager.get("vivo_upgrade_prefs");
        String appSelfMd5 = preferences.getString("vivo_upgrade_pref_app_self_md5", "");
        return Md5Utils.hashMd5(appSelfMd5);
    }

    private boolean isUserMode() {
        return hasFlag(FLAG_CHECK_BY_USER);
    }

    public boolean isForceMode() {
        return mUpgradeModeBase instanceof UpgradeModeForce;
    }

    /**
     * Toasts only for user-triggered checks; automatic checks stay silent.
     */
    private void userModeToast(String text, AppUpdateInfo appinfo) {
        if (!isUserMode()) {
            return;
        }
        toastControl(text, appinfo);
    }

    /**
     * haveToasted limits each AppUpdateInfo instance to one toast, even when several steps pass it
     * to userModeToast. Empty text or a null info shows nothing.
     */
    private void toastControl(String text, AppUpdateInfo appinfo) {
        if (TextUtils.isEmpty(text) || appinfo == null || appinfo.haveToasted) {
            return;
        }
        LogPrinter.print(TAG, "toastControl", "toast show");
        VivoUpgradeActivityDialog.showToast(sContext, text);
        appinfo.haveToasted = true;
    }

    @SuppressWarnings("unused")
    private static void releaseInstance() {
        LogPrinter.print(TAG, "releaseInstance", "sSingletonInstance");
        sSingletonInstance.releaseInstance();
    }

    private static void setClearedFlag() {
        LogPrinter.print(TAG, "setClearedFlag");
        sHasCleared = true;
    }

    private static void resetClearedFlag() {
        LogPrinter.print(TAG, "resetClearedFlag");
        sHasCleared = false;
    }

    /**
     * 是否有FLag
     *
     * @param flags 外部Flag
     * @param flag  Flag
     * @return 有没有flag
     */
    public static boolean containsFlag(int flags, int flag) {
        // True only when every bit of the flag is present. For example, containsFlag(0x06, 0x04)
        // is true, but containsFlag(0x02, 0x06) is false.
        return (flags & flag) == flag;
    }

    @SuppressWarnings("UnusedReturnValue")
    public static int removeFlag(int flags, int flag) {
        return (flags & (~flag));
    }

    /**
     * Stores the application context, never the passed Activity. Later calls with another context
     * do not replace the first one.
     */
    private static void initContext(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    // 有Activity时，在其上弹出系统升级对话框
    private boolean showSystemUpdateDialog(SystemUpdateInfo sysUpInfo) {
        // Returns false when the Activity is gone, so the caller falls back to the app-update
        // query. The title and button texts are looked up by resource name against that Activity.
        if (mActivityContext != null && mActivityContext.get() != null) {
            final Activity activity = mActivityContext.get();
            int idByName = VivoUpgradeActivityDialog.getIdByName(activity, "string", "vivo_upgrade_system_new_version");
            String title = activity.getResources().getString(idByName);
            String msg = sysUpInfo.instruction;
            idByName = VivoUpgradeActivityDialog.getIdByName(activity, "string", "vivo_upgrade_system_install");
            String positive = activity.getResources().getString(idByName);
            idByName = VivoUpgradeActivityDialog.getIdByName(activity, "string", "vivo_upgrade_system_cancel");
            String negative = activity.getResources().getString(idByName);
            final Dialog systemUpgradeDialog = new AlertDialog.Builder(activity).setTitle(title)//
                    .setMessage(msg)//
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogPrinter.print(TAG, "showSystemUpdateDialog", ReflectHelperUtils.getProperty(dialog, "android.app.Dialog", "mShowing"));
                            pretendDissmisDialog(dialog);
                            // Below Android 5 a broadcast is sent. From Android 5 on, an activity
                            // is started, and FLAG_ACTIVITY_NEW_TASK is needed because sContext is
                            // an application context, not an Activity.
                            if (AndroidSdkVersion.isBelowAndroid5()) {
                                Intent intent = new Intent("com.evmerel.action.SYSTEM_UPDATE");
                                sContext.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("com.vivo.action.ACTION_SYSTEM_UPDATER");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sContext.startActivity(intent);
                            }
                        }

                        // 将Dialog的mShowing置为false，使点击按钮后对话框不被关闭
                        private void pretendDissmisDialog(DialogInterface dialog) {
                            ReflectHelperUtils.setProperty(dialog, "android.app.Dialog", "mShowing", false);
                        }
                    })//
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogPrinter.print(TAG, "showSystemUpdateDialog NegativeButton clicked");
                            // Without an exit callback the dialog just closes. With one, the
                            // callback runs and the dialog is not dismissed here.
                            if (mExitApplicationCallback == null) {
                                dialog.dismiss();
                                LogPrinter.print(TAG, "showSystemUpdateDialog mExitApplicationCallback is null");
                            } else {
                                mExitApplicationCallback.OnExitApplication();
                            }
                        }
                    })//
                    .create();//
            // Not cancelable, so back-press and outside touches do not close it; only the buttons
            // act.
            systemUpgradeDialog.setCancelable(false);
            systemUpgradeDialog.show();
            return true;
        }
        return false;
    }

    public void setNotifyDealer(NotifyDealer dealer) {
        mDealer = dealer;
    }

    public NotifyDealer getNotifyDealer() {
        // Created on first request from sContext, so the result depends on a context having been
        // set first.
        if (mDealer == null) {
            Context context = sContext;
            mDealer = ExtendUtils.getNotifyDealer(context);
        }
        return mDealer;
    }

    /**
     * Handles an app-update query result. The constructor flag picks the path: the update path
     * goes to doUpdate, and the query path goes to the stored OnUpgradeQueryListener.
     */
    private class QueryListenerImpl implements QueryNetThreadFactory.OnQueryListener {
        private static final String INNER_TAG = "QueryListenerImpl.UpgrageModleHelper";
        private boolean mInnerNeedDoUpdate = false;
        private OnUpgradeQueryListener mInnerQueryListener = null;

        /**
         * The noUpdate argument is stored as mInnerNeedDoUpdate. A true value routes valid results
         * into doUpdate and stops them from reaching the listener.
         */
        public QueryListenerImpl(boolean noUpdate, OnUpgradeQueryListener queryListener) {
            mInnerNeedDoUpdate = noUpdate;
            mInnerQueryListener = queryListener;
        }

        @Override
        public void onQueryDoneListener(Object info, int flag) { //
            LogPrinter.print(INNER_TAG, "onQueryDoneListener", "start", "isCleared():", isCleared());
            // The do-while(false) loop works as a block that can be broken out of. A null or
            // wrong-typed info breaks to onQueryFailedListener, and every other path returns
            // inside the block.
            do {
                if (info == null || !(info instanceof AppUpdateInfo)) {
                    LogPrinter.print(INNER_TAG, "onQueryDoneListener", "info is not instance of AppUpdateInfo, return.");
                    break;
                }
                AppUpdateInfo appinfo = (AppUpdateInfo) info;
                LogPrinter.print(INNER_TAG, "onQueryDoneListener", "appinfo.userMode:", appinfo.userMode);
                // A result not marked as a user-mode result is dropped during a user check, with
                // no listener call and no flag reset.
                if (isUserMode() && !appinfo.userMode) {
                    LogPrinter.print(INNER_TAG, "onQueryDoneListener", "now is usermode, return");
                    return;
                }

                boolean isInfoRight = isUpdateInfoRight(appinfo);
                if (isInfoRight) {
                    LogPrinter.print(INNER_TAG, "onQueryDoneListener", "isUpdateInfoRight: yes");
                    handleUpdateInfoRight(appinfo);
                } else {
                    LogPrinter.print(INNER_TAG, "onQueryDoneListener", "isUpdateInfoRight: no");
                    handleUpdateInfoWrong(appinfo);
                }
                return;
            } while (false);
            onQueryFailedListener(flag);
        }

        @Override
        public void onQueryFailedListener(int flag) {
            LogPrinter.print(INNER_TAG, "onQueryFailedListener");
            // A synthetic stat-303 info reports the failure. It toasts in user mode, reaches the
            // listener only on the query path, and the flags are then reset.
            AppUpdateInfo appinfo = new AppUpdateInfo(303);
            userModeToast("vivo_upgrade_query_failed", appinfo);
            sendResultToCaller(appinfo);
            resetFlag();
        }

        private boolean isUpdateInfoRight(AppUpdateInfo appinfo) {
            LogPrinter.print(INNER_TAG, "isUpdateInfoRight");
            boolean updateInfoRight = checkUpdateInfo(appinfo);
            return updateInfoRight;
        }

        /**
         * The level is adjusted first, so both doUpdate and the listener see the level suited to
         * the network, not the raw server value.
         */
        private void handleUpdateInfoRight(AppUpdateInfo appinfo) {
            LogPrinter.print(INNER_TAG, "handleUpdateInfoRight");
            if (appinfo == null) {
                return;
            }
            adjustUpdateLevel(appinfo);
            if (mInnerNeedDoUpdate) {
                doUpdate(appinfo);
            } else {
                doBeforeUpdate(appinfo);
                sendResultToCaller(appinfo);
            }
        }

        /**
         * On the first failed patch check it clears the patch bit and queries again for a full
         * package, using mUpgradeQueryListener rather than this object's own listener. A second
         * failure passes the info, marked stat 301 by checkUpdateInfo, to the caller.
         */
        private void handleUpdateInfoWrong(AppUpdateInfo appinfo) {
            if (appinfo == null) {
                return;
            }
            if (!mHaveRetryPatchError) {
                LogPrinter.print(INNER_TAG, "doUpdate retry query server with all mode");
                mFlag = removeFlag(mFlag, FLAG_SUPPORT_PATCH_UPDATE);
                doQuery(UpgradeModleConfig.getInstance().CHECK_APP_UPDATE_URL, mInnerNeedDoUpdate, mUpgradeQueryListener);
                // retry only once
                mHaveRetryPatchError = true;
            } else {
                sendResultToCaller(appinfo);
            }
        }

        /**
         * For example, a server level of 5 becomes NOT_HANDLE on any network. If
         * FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL is set, it is then raised to NORMAL_MODE so a
         * dialog still shows.
         */
        private void adjustUpdateLevel(AppUpdateInfo appinfo) {
            if (appinfo == null) {
                return;
            }
            LogPrinter.print(INNER_TAG, "adjustUpdateLevel", "original upgrade level is", mapLevelString(appinfo.level));
            appinfo.level = adjustUpdateLevel(appinfo.level);

            if (hasFlag(UpgrageModleHelper.FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL) && appinfo.level == NOT_HANDLE) {
                appinfo.level = NORMAL_MODE;
            }
            LogPrinter.print(INNER_TAG, "adjustUpdateLevel", "adjust upgrade level is", mapLevelString(appinfo.level), "level:", appinfo.level);
        }

        /**
         * Fills needUpdate and willShowDialog for listener callers. Stat 210 means an update is
         * needed. Stats 300, 301 and 303 only toast and leave both fields untouched. Every other
         * stat clears both fields.
         */
        private void doBeforeUpdate(AppUpdateInfo appinfo) {
            LogPrinter.print(INNER_TAG, "doBeforeUpdate");
            if (appinfo == null) {
                return;
            }
            if (appinfo.stat == 300 //
                    || appinfo.stat == 301 //
                    || appinfo.stat == 303) {
                userModeToast("vivo_upgrade_query_failed", appinfo);
                return;
            } else if (appinfo.stat == 210) {
                appinfo.needUpdate = true;
                if (appinfo.level == WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE) {
                    // 静默下载模式下，已下载好完整包或补丁包时才弹框
                    StringBuilder pathBuilder = new StringBuilder(40);
                    // For example, a filename X gives DOWNLOAD_FILE_PATH + X + ".apk". When that
                    // file is missing, the same path with ".patch" is checked. Either file lets
                    // the dialog show in silent-download mode.
                    String appDstPath = pathBuilder.append(UpgradeModleConfig.DOWNLOAD_FILE_PATH).append(appinfo.filename).append(".apk").toString();
                    boolean fullExists = FileHelperUtils.isFileExists(appDstPath);
                    boolean isPatchFileExists = false;
                    if (!fullExists) {
                        String patchFlieName = appDstPath.replace(".apk", ".patch");
                        fullExists = FileHelperUtils.isFileExists(patchFlieName);
                    }
                    isPatchFileExists = fullExists;
                    appinfo.willShowDialog = (isPatchFileExists == true);
                } else {
                    appinfo.willShowDialog = true;
                }
            } else {
                appinfo.needUpdate = false;
                appinfo.willShowDialog = false;
            }
            LogPrinter.print(INNER_TAG, "doBeforeUpdate", "appinfo.needUpdate:", appinfo.needUpdate, "appinfo.willShowDialog", appinfo.willShowDialog);
        }

        /**
         * A user-triggered check always maps to NORMAL_MODE. Otherwise Wi-Fi and mobile each have
         * their own table, and any other connection type, including no connection, gives
         * NOT_HANDLE.
         */
        private int adjustUpdateLevel(int appinfoLevel) {
            LogPrinter.print(INNER_TAG, "adjustUpdateLevel", "level:" + appinfoLevel);
            if (hasFlag(FLAG_CHECK_BY_USER)) {
                return NORMAL_MODE;
            }
            int connectionType = NetWorkHelperUtils.getConnectionType(sContext);
            if (connectionType == ConnectivityManager.TYPE_WIFI) {
                // wifi网络
                LogPrinter.print(INNER_TAG, "adjustUpdateLevel", "network is", "TYPE_WIFI");
                return wifiLevelAdjust(appinfoLevel);
            } else if (connectionType == ConnectivityManager.TYPE_MOBILE) {
                // 手机网络
                LogPrinter.print(INNER_TAG, "adjustUpdateLevel", "network is", "TYPE_MOBILE");

                return mobileNetWorkLevelAdjust(appinfoLevel);
            } else {
                return NOT_HANDLE;
            }
        }

        /**
         * Used only to make log output readable. Any code not listed maps to "NOT_HANDLE".
         */
        private String mapLevelString(int appinfoLevel) {
            if (NORMAL_MODE == appinfoLevel) {
                return "NORMAL_MODE";
            } else if (WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE == appinfoLevel) {
                return "WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE";
            } else if (FORCE_MODE == appinfoLevel) {
                return "FORCE_MODE";
            } else if (HAND_MODE == appinfoLevel) {
                return "HAND_MODE";
            } else if (WIFI_FORCE_MODE == appinfoLevel) {
                return "WIFI_FORCE_MODE";
            }
            return "NOT_HANDLE";
        }

        // wifi网络的处理
        private int wifiLevelAdjust(int appinfoLevel) {
            LogPrinter.print(TAG, "wifiLevelAdjust:", appinfoLevel);
            if (appinfoLevel == WIFI_FORCE_MODE || appinfoLevel == FORCE_MODE) {
                return FORCE_MODE;
            } else if (NORMAL_MODE == appinfoLevel) {
                return NORMAL_MODE;
            } else if (WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE == appinfoLevel) {
                return WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE;
            } else if (HAND_MODE == appinfoLevel) {
                return NOT_HANDLE;
            }

            return NOT_HANDLE;
        }

        // 手机网络的处理
        private int mobileNetWorkLevelAdjust(int appinfoLevel) {
            LogPrinter.print(INNER_TAG, "mobileNetWorkLevelAdjust:", appinfoLevel);
            if (appinfoLevel == NORMAL_MODE || appinfoLevel == WIFI_FORCE_MODE //
                    || appinfoLevel == WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE) {
                return NORMAL_MODE;
            } else if (FORCE_MODE == appinfoLevel) {
                return FORCE_MODE;
            } else if (HAND_MODE == appinfoLevel) {
                return NOT_HANDLE;
            }
            return NOT_HANDLE;
        }

        private void sendResultToCaller(Object info) {
            // Results are delivered only on the query path and only when a listener was given. On
            // the update path nothing is sent, even for failures.
            if (mInnerNeedDoUpdate == false && mInnerQueryListener != null) {
                mInnerQueryListener.onUpgradeQueryResult((AppUpdateInfo) info);
                LogPrinter.print(INNER_TAG, "doQuery sendResultToCaller", "appinfo is", info == null ? "null" : "not null");
            } else {
                LogPrinter.print(INNER_TAG, "doQuery sendResultToCaller", "no listener, not send");
            }
        }

        /**
         * A result with no patch field passes. A patch passes only if its old version equals the
         * installed one and its new version is higher than the installed one and equal to vercode.
         * Its size and checksum hash must match too, and so must the hash of the stored old-APK
         * checksum. For example, installed 100 with a patch from 100 to 101 and vercode 101 passes
         * if the sizes and hashes agree. Any mismatch sets stat to 301.
         */
        private boolean checkUpdateInfo(AppUpdateInfo appinfo) {
            if (appinfo == null || TextUtils.isEmpty(appinfo.patch)) {
                return true;
            } else {
                // check diff properties
                int versionCode = mCurrentPackageInfo.versionCode;
                if (appinfo.patchProperties != null //
                        && appinfo.patchProperties.oldVersionCode == versionCode //
                        && appinfo.patchProperties.newVersionCode > versionCode //
                        && appinfo.patchProperties.newVersionCode == appinfo.vercode //
                        && appinfo.patchProperties.patchSize == appinfo.patchSize //
                        && appinfo.patchProperties.patchMd5Hash == Md5Utils.hashMd5(appinfo.patchMd5) //
                        && getOldApkMd5Hash() == appinfo.patchProperties.oldMd5Hash) {
                    return true;
                } else {
                    appinfo.stat = 301;
                    LogPrinter.print(INNER_TAG, "checkUpdateInfo", appinfo);
                    LogPrinter.print(INNER_TAG, "checkUpdateInfo", //
                            "versionCode:", versionCode, //
                            "appinfo.vercode:", appinfo.vercode, //
                            "appinfo.patchSize:", appinfo.patchSize, //
                            "Md5Utils.hashMd5(appinfo.patchMd5):", Md5Utils.hashMd5(appinfo.patchMd5), //
                            "getOldApkMd5Hash():", getOldApkMd5Hash());

                    return false;
                }
            }
        }
    }

    /**
     * Runs once a silent download has finished cancelling. It then starts the postponed query on
     * the query path with the listener stored by doQueryProgress.
     */
    public class DownloadCanceledCallbackImpl implements OnSlientDownloadModeCanceledCallback {

        @Override
        public void onSlientDownloadModeCanceled() {
            LogPrinter.print(TAG, "onSlientDownloadModeCanceled");
            doRealUpdateProgress(false, mUpgradeQueryListener);
        }
    }

    /**
     * Handles a system-update query result. Every outcome except a shown system dialog goes on to
     * the app-update query with the URL, update path and listener saved here.
     */
    private class QuerySystemUpdateListenerImpl implements QueryNetThreadFactory.OnQueryListener {

        public static final int SELF_UPDATE = 210;
        public static final int SUGGEST_UPDATE = 202;
        public static final int FORCE_UPDATE = 201;
        private static final String INNER_TAG = "QuerySystemUpdateListenerImpl";
        public String mQueryUrl = null;
        public boolean mNeedUpdate = false;
        public OnUpgradeQueryListener mInnerUpgradeQueryListener = null;

        public QuerySystemUpdateListenerImpl(String queryUrl, boolean needUpdate, OnUpgradeQueryListener upgradeQueryListener) {
            mQueryUrl = queryUrl;
            mNeedUpdate = needUpdate;
            mInnerUpgradeQueryListener = upgradeQueryListener;
        }

        /**
         * 系统升级查询完成，需要时弹出系统升级对话框，否则继续App升级查询.
         *
         * @param info 升级信息对象
         * @param arg1 返回消息码
         */
        @Override
        public void onQueryDoneListener(Object info, int arg1) {
            LogPrinter.print(INNER_TAG, "onQueryDoneListener", info);

            // The weak Activity is checked again here because it may have been collected or
            // cleared while the query was running.
            if (needShowDialog(info) && mActivityContext != null && mActivityContext.get() != null) {
                boolean needDoUpdate = showSystemUpdateDialog((SystemUpdateInfo) info);
                // False here means the Activity was gone when the dialog was about to be built, so
                // the app query runs instead.
                if (!needDoUpdate) {
                    doQueryAppUpdate(mQueryUrl, mNeedUpdate, mInnerUpgradeQueryListener);
                }
            } else {
                doQueryAppUpdate(mQueryUrl, mNeedUpdate, mInnerUpgradeQueryListener);
            }
        }

        @Override
        public void onQueryFailedListener(int flag) {
            // A failed system query is not reported to anyone; the flow just goes on to the
            // app-update query.
            doQueryAppUpdate(mQueryUrl, mNeedUpdate, mInnerUpgradeQueryListener);
        }

        /**
         * No dialog after doClearWork or for a null or wrong-typed info. Otherwise only stat
         * FORCE_UPDATE (201) or SUGGEST_UPDATE (202) asks for one.
         */
        private boolean needShowDialog(Object info) {
            if (isCleared()) {
                return false;
            }
            if (info == null) {
                return false;
            }
            if (!(info instanceof SystemUpdateInfo)) {
                return false;
            }
            SystemUpdateInfo sysUpInfo = (SystemUpdateInfo) info;
            // 暂时只考虑强制升级和建议升级状态
            return (sysUpInfo.stat == FORCE_UPDATE //
                    || sysUpInfo.stat == SUGGEST_UPDATE || sysUpInfo.stat == SUGGEST_UPDATE);
        }
    }

    public interface OnUpgradeButtonOnClickListener {
        /**
         * 升级弹框按钮点击回调.
         *
         * @param mode   当前升级模式
         * @param button 点击的按钮
         */
        void OnUpgradeButtonOnClick(int mode, int button);
    }

    public interface OnSlientDownloadModeCanceledCallback {
        // 静默下载模式被取消时回调
        void onSlientDownloadModeCanceled();
    }

    public interface OnUpgradeQueryListener {
        /**
         * 升级信息查询结果回调.
         *
         * @param appinfo AppUpdateInfo
         */
        void onUpgradeQueryResult(AppUpdateInfo appinfo);
    }

    public interface OnActivityMultiWindowChangedCallback {
        /**
         * Stored by setOnActivityMultiWindowChangedCallback and cleared by doStopQuery. The getter
         * hands it to other classes to call.
         */
        void OnActivityMultiWindowChanged(Activity activity, boolean mode);
    }

    public interface OnExitApplicationCallback {
        /**
         * 需要退出应用时回调.
         */
        void OnExitApplication();
    }

    /**
     * Unchecked, and thrown by initFlag when sContext is still null.
     */
    public static class UpgradeContextNullException extends RuntimeException {
        /**
         * Upgrade app Context should not be null before init.
         *
         * @param error UpgradeContextNullException
         */
        public UpgradeContextNullException(String error) {
            super(error);
        }
    }
}
