/*
 * Base class for an app self-upgrade flow: it checks for an already-downloaded package, downloads
 * a new one, verifies it, and drives the upgrade dialog through posted handler messages.
 * performUpdate is the entry point: it clears the stored install flag, then calls
 * doCheckBeforeDownload. If a matching local file passes the MD5 task, the subclass's
 * showDialogFileAlreadyExistsAfterCheck runs; otherwise its showDialogBeforeDownload runs. A
 * dialog button leads to doDownload, whose task calls back into the OnDownloadTaskListener methods
 * here, and onDownloadTaskDone re-runs the MD5 check before installApk. The instance shares its
 * context, update info, progress, flags and a thread-local dialog description between these steps.
 */
package com.vivo.upgradelibrary.upmode;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.vivo.upgradelibrary.UpgradeModleConfig;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.download.DownloadAsyncTask;
import com.vivo.upgradelibrary.download.OnDownloadTaskListener;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.CollectNetRequestParamsManager;
import com.vivo.upgradelibrary.network.CombineUrl;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.network.VivoUpgradeBuriedPointHandlerThread;
import com.vivo.upgradelibrary.sharedpreferences.ModifySharedPreferencesImpl;
import com.vivo.upgradelibrary.sharedpreferences.ModifySharedPreferencesManager;
import com.vivo.upgradelibrary.utils.ApkSignatureUtils;
import com.vivo.upgradelibrary.utils.ExtendUtils;
import com.vivo.upgradelibrary.utils.FileHelperUtils;
import com.vivo.upgradelibrary.utils.NetWorkHelperUtils;
import com.vivo.upgradelibrary.utils.PackageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply the mode code used in click reports and the two dialogs shown before download.
 * Each instance registers itself as the listener of the download task it starts.
 */
public abstract class UpgradeModeBase implements OnDownloadTaskListener {
    private static final String TAG = "UpgradeModeBase";
    /**
     * View keys used with VivoUpgradeDialogInfo.addViewInfo and addViewListener. LEFT_OK,
     * MIDDLE_CANCEL and RIGHT_CANCEL also serve as the button codes passed to
     * BuriedPointOnClickListenerProxy.
     */
    protected final int TITLE = 8;
    protected final int VERSION = 9;
    protected final int VERSION_SIZE = 11;
    protected final int PROGRESSBAR = 10;
    protected final int TIP = 4;
    protected final int DESCRIPTION = 5;
    protected final int MESSAGE = 6;
    protected final int V_FUN_GUIDE = 12;
    protected final int CHECKBOX = 7;
    protected final int LEFT_OK = 1;
    protected final int MIDDLE_CANCEL = 2;
    protected final int RIGHT_CANCEL = 3;
    /**
     * Set only by doDownload(boolean). It is reset to null when the network is down, when the task
     * completes, or when cancleDownload stops a running task.
     */
    protected DownloadAsyncTask mDownloadTask = null;
    protected JsonPraserManager.AppUpdateInfo mAppUpdateInfo;
    protected Context mContext;
    protected ModifySharedPreferencesImpl mModifySharedPreferencesImpl_Upgrade = null;
    /**
     * Bit set tested through UpgrageModleHelper.containsFlag by isSupportBackDownloading,
     * isCheckedByUser and isEnsureUpdate.
     */
    protected int mFlag = 0;
    /**
     * Last progress fraction sent to the dialog, so that recoveryDialog can redraw the same value.
     */
    protected float mCurrentProgress = 0.0f;
    protected UpgrageModleHelper.OnSlientDownloadModeCanceledCallback mOnDownloadCanceledCallback = null;
    /**
     * Once stopUpgradeProgress sets this, showDialogAfterDownload no longer installs. Nothing in
     * this class sets it back to false.
     */
    private boolean mUpgradeStop = false;
    /**
     * Connect timeout handed to the download builder in milliseconds: 45000 ms is 45 seconds.
     */
    private int mConnectionTime = 45000;
    /**
     * Value handed to the builder's setSizeCheck; 1048576 bytes is 1 MiB.
     */
    private int mCheckSize = 1048576;
    /**
     * Base progress-notification count; adjustUpdateTimes may double it depending on the
     * connection type.
     */
    private int mNotifyUpdateTimes = 500;
    /**
     * Built lazily by fillDialogStringMap on first lookup, then reused for the lifetime of the
     * instance.
     */
    private Map<String, String> mDialogStringMap = null;
    private UpgrageModleHelper.OnUpgradeButtonOnClickListener mUpgradeButtonOnClickListener = null;
    private UpgrageModleHelper.OnExitApplicationCallback mExitApplicationCallback = null;
    /**
     * Tracks whether the download-button report has been sent while no task existed;
     * handleBuriedPoint reads it and onDownloadTaskDone clears it.
     */
    private boolean mDowanloadHaveReported = false;
    /**
     * Stays null if the package lookup in init fails. Both MD5 tasks read its
     * applicationInfo.sourceDir to pass the installed package's path.
     */
    protected PackageInfo mCurrentPackageInfo = null;

    /**
     * Stores the inputs before init runs, because init reads mContext to look up the preferences
     * and package info.
     */
    protected UpgradeModeBase(Context context, JsonPraserManager.AppUpdateInfo appUpdateInfo, int flag) {
        LogPrinter.print(TAG, "UpgradeModeBase construtcor");
        this.mContext = context;
        this.mAppUpdateInfo = appUpdateInfo;
        this.mFlag = flag;
        init();
    }

    /**
     * Fetches the shared preferences wrapper and this app's own PackageInfo. A
     * NameNotFoundException is only printed, leaving mCurrentPackageInfo null.
     */
    private void init() {
        LogPrinter.print(TAG, "UpgradeModeBase init");
        this.mModifySharedPreferencesImpl_Upgrade = ModifySharedPreferencesManager.getInstance().get(
                "vivo_upgrade_prefs");
        try {
            this.mCurrentPackageInfo = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public ModifySharedPreferencesImpl getSpImpl() {
        return this.mModifySharedPreferencesImpl_Upgrade;
    }

    /**
     * Saves both callbacks first so that later dialog clicks and exitApp can reach them. It then
     * resets the install-start flag, which installApk sets to true, so each run begins with it
     * false. It stops early when checkIgnoredDays returns true.
     */
    public final void performUpdate(UpgrageModleHelper.OnUpgradeButtonOnClickListener onUpgradeButtonOnClickListener,
            UpgrageModleHelper.OnExitApplicationCallback onExitApplicationCallback) {
        LogPrinter.print(TAG, "performUpdate");
        this.mUpgradeButtonOnClickListener = onUpgradeButtonOnClickListener;
        this.mExitApplicationCallback = onExitApplicationCallback;
        this.mModifySharedPreferencesImpl_Upgrade.putBoolean(
                "vivo_upgrade_install_start_flag", false);
        if (checkIgnoredDays()) {
            return;
        }
        doCheckBeforeDownload();
    }

    /**
     * Without a local file it goes straight to the pre-download dialog with local=false. With a
     * file it runs an asynchronous MD5 task; an empty result is treated as a failed check and also
     * leads to the pre-download dialog.
     */
    protected void doCheckBeforeDownload() {
        LogPrinter.print(TAG, "doCheckBeforeDownload");
        if (!checkFileExists(this.mAppUpdateInfo)) {
            LogPrinter.print(TAG, "doCheckBeforeDownload", "file do not exists");
            showDialogBeforeDownload(false);
        } else {
            LogPrinter.print(TAG, "doCheckBeforeDownload", "file exists");
            Md5Task md5Task = new Md5Task(Md5Task.Mode.CHECK_MD5);
            md5Task.setOnMd5TaskListener(new Md5Task.OnMd5TaskListener() {
                public void onMd5TaskCalculateOver(String md5String) {
                    if (TextUtils.isEmpty(md5String)) {
                        LogPrinter.print(TAG, "doCheckBeforeDownload", "onMd5TaskCheckOver",
                                "md5 is wrong");
                        UpgradeModeBase.this.showDialogBeforeDownload(false);
                        return;
                    }
                    LogPrinter.print(TAG, "doCheckBeforeDownload", "onMd5TaskCheckOver",
                            "md5 is right");
                    UpgradeModeBase.this.showDialogFileAlreadyExistsAfterCheck(md5String);
                }
            });
            // Task arguments in order: the local file path, the expected MD5, the patch hash as a
            // decimal string or null when there is no patch, and the installed package's source
            // path.
            md5Task.executeParallel(new String[] {
                    getFileName(this.mAppUpdateInfo),
                    this.mAppUpdateInfo.md5,
                    this.mAppUpdateInfo.patchProperties == null ? null
                            : Long.toString(this.mAppUpdateInfo.patchProperties.patchMd5Hash),
                    this.mCurrentPackageInfo.applicationInfo.sourceDir });
        }
    }

    /**
     * The path is the configured download directory plus the package name plus a suffix. The
     * suffix is ".patch" when patch properties are present and ".apk" otherwise, so a directory
     * "/d/" and package "a.b" give "/d/a.b.apk" without a patch.
     */
    private String getFileName(JsonPraserManager.AppUpdateInfo appUpdateInfo) {
        StringBuilder filename = new StringBuilder(60);
        filename.append(UpgradeModleConfig.getInstance().DOWNLOAD_FILE_PATH).append(PackageUtils.getPackageName(mContext));
        if (appUpdateInfo.patchProperties == null) {
            filename.append(".apk");
        } else {
            filename.append(".patch");
        }
        return filename.toString();
    }

    /**
     * The ".apk" file is checked first. The ".patch" name is tried only when the APK is absent and
     * the update carries patch properties, so a stray patch file is ignored for a full-package
     * update.
     */
    private boolean checkFileExists(JsonPraserManager.AppUpdateInfo appUpdateInfo) {
        StringBuilder filename = new StringBuilder(60);
        filename.append(UpgradeModleConfig.getInstance().DOWNLOAD_FILE_PATH).append(PackageUtils.getPackageName(mContext))
                .append(".apk");
        boolean apkExists = FileHelperUtils.isFileExists(filename.toString());
        if (!apkExists && appUpdateInfo.patchProperties != null) {
            return FileHelperUtils.isFileExists(filename.toString().replace(
                    ".apk",
                    ".patch"));
        }
        return apkExists;
    }

    /**
     * Downloads only with storage permission. Otherwise it asks for permission and starts the
     * download from the result callback only when permission is granted; a refusal does nothing
     * further.
     */
    protected void doDownload() {
        if (ExtendUtils.hasStoragePermission(this.mContext)) {
            doDownload(false);
        } else {
            LogPrinter.print(TAG, "doDownload:", "no storage permission, abort download.");
            VivoUpgradeActivityDialog.requestStoragePermission(new VivoUpgradeActivityDialog.OnStoragePermissionResultListener() {
                @Override
                public void onStoragePermissionResult(boolean success) {
                    if (success) {
                        doDownload(false);
                    }
                }
            });
        }
    }

    /**
     * The no-network branch shows a toast and nulls mDownloadTask before returning, so
     * downloadTaskIsRunning then reports false.
     */
    protected void doDownload(boolean slientMode) {
        if (!NetWorkHelperUtils.isNetworkOK(mContext)) {
            handleNoneNetWork();
            this.mDownloadTask = null;
            LogPrinter.print(TAG, "doDownload:", "network unconnected...");
            return;
        }
        // The URL sent to the task is durl with the collected request parameters appended by
        // CombineUrl.
        String url = getCombinedDownloadGetMothodUrl(mAppUpdateInfo);
        LogPrinter.print(TAG, "doDownload url:", url);
        // Makes the stored filename end with the suffix that getFileName and checkFileExists
        // expect for this update type.
        if (mAppUpdateInfo.patchProperties != null) {
            mAppUpdateInfo.filename = setEndWith(mAppUpdateInfo.filename, ".patch");
        } else {
            mAppUpdateInfo.filename = setEndWith(mAppUpdateInfo.filename, ".apk");
        }
        LogPrinter.print(TAG, "doDownload filename:", mAppUpdateInfo.filename);
        // Duplicates are detected by the bare durl, not the combined URL, so a second request for
        // the same update returns without replacing mDownloadTask.
        if (DownloadAsyncTask.hasTaskRunning(mAppUpdateInfo.durl)) {
            LogPrinter.print(TAG, mAppUpdateInfo.durl, "is downloading, stop new task.");
            return;
        }
        // The notification count comes from adjustUpdateTimes, which is 1000 on connection type 0
        // and 500 otherwise.
        DownloadAsyncTask.Builder builder = new DownloadAsyncTask.Builder(this.mContext, url, this.mAppUpdateInfo)
                .setSizeCheck(this.mCheckSize)
                .setConnectTimeOutMs(this.mConnectionTime).setNotifyUpdateTimes(adjustUpdateTimes());
        this.mDownloadTask = builder.build();
        // Silent mode overrides the count with 0 after the build, replacing the value given to the
        // builder.
        if (slientMode) {
            this.mDownloadTask.setNotifyUpdateTimes(0);
        }
        this.mDownloadTask.setOnDownloadTaskListener(this);
        this.mDownloadTask.executeParallel();
        // The start time is recorded only after the task has been queued, using elapsedRealtime,
        // which does not jump when the wall clock changes.
        UpgradeModleConfig.setDownloadStartTime(SystemClock.elapsedRealtime());
        LogPrinter.print(TAG, "wait download start...");
    }

    /**
     * Appends the suffix unless it is already there; an empty origin or suffix is returned
     * unchanged. For example, "app" with ".apk" becomes "app.apk", while "app.apk" stays as it is.
     */
    private String setEndWith(String origin, String suffix) {
        LogPrinter.print(TAG, "origin:", origin, "suffix:", suffix);
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(suffix)) {
            return origin;
        }
        if (origin.endsWith(suffix)) {
            return origin;
        }
        return new StringBuilder(origin).append(suffix).toString();
    }

    /**
     * After this runs, any method that reads mContext or mAppUpdateInfo gets null.
     */
    void clearReference() {
        this.mContext = null;
        this.mAppUpdateInfo = null;
    }

    /**
     * Cancels only when a task exists and is in RUNNING status; a pending or finished task is left
     * as it is.
     */
    public void cancleDownload() {
        LogPrinter.print(TAG, "cancleDownload");
        if (downloadTaskIsRunning()) {
            LogPrinter.print(TAG, "cancleDownload", "downlaod");
            this.mDownloadTask.cancelTask();
            this.mDownloadTask = null;
        }
    }

    /**
     * One-shot: the callback is cleared after it is called, so a second call returns false. Both
     * stopUpgradeProgress and the post-download MD5 result lead here.
     */
    protected boolean invokeDownloadCanceledCallback() {
        LogPrinter.print(TAG, "invokeDownloadCanceledCallback");
        if (this.mOnDownloadCanceledCallback != null) {
            LogPrinter.print(TAG, "invokeDownloadCanceledCallback", "Callback invoked");
            this.mOnDownloadCanceledCallback.onSlientDownloadModeCanceled();
            this.mOnDownloadCanceledCallback = null;
            return true;
        }
        LogPrinter.print(TAG, "invokeDownloadCanceledCallback", "no Callback");
        return false;
    }

    public void onDownloadTaskPrepare() {
    }

    /**
     * Forwards the task's progress fraction to the dialog and also stores it in mCurrentProgress.
     */
    public void onDownloadTaskProgressUpdate(float progress) {
        updateDialogProgress(progress);
    }

    /**
     * The error code is not used; every network failure shows the same retry dialog immediately.
     */
    public void onDownloadTaskNetWorkFailed(int errorCode) {
        LogPrinter.print(TAG, "onDownloadTaskNetWorkFailed", "download net failed");
        showDownloadTaskNetWorkFailedDialog(true);
    }

    /**
     * Builds on the default dialog with back-key handling enabled, then adds the retry tip, the
     * description and the button labels. When showDialog is false the info is only staged in the
     * thread-local slot.
     */
    protected void showDownloadTaskNetWorkFailedDialog(boolean showDialog) {
        VivoUpgradeDialogInfo localVivoUpgradeDialogInfo = getDefaultVivoUpgradeDialogInfo(true);
        localVivoUpgradeDialogInfo.addViewInfo(
                TIP,
                willBeReplaceBymDialogStringMap("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"));
        localVivoUpgradeDialogInfo.addViewInfo(DESCRIPTION, this.mAppUpdateInfo.description);
        localVivoUpgradeDialogInfo.addViewInfo(LEFT_OK,
                getDownloadTipString(willBeReplaceBymDialogStringMap("\u91cd\u65b0\u4e0b\u8f7d")));
        localVivoUpgradeDialogInfo.addViewInfo(RIGHT_CANCEL,
                willBeReplaceBymDialogStringMap("\u53d6\u6d88"));
        tryAddVFunGuide(localVivoUpgradeDialogInfo);
        showDialog(localVivoUpgradeDialogInfo, showDialog);
    }

    /**
     * Uses the alternative download label only when the configuration both supports and enables
     * the card feature and the named string resource exists (id above 0). Otherwise it returns the
     * label passed in.
     */
    protected String getDownloadTipString(String defaultDownloadTip) {
        if (UpgrageModleHelper.getInstance().getVFunConfigure().isSupportVFunCardFeature()
                && UpgrageModleHelper.getInstance().getVFunConfigure().isVFunCard()) {
            int downloadTipId = VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                    "vivo_upgrade_v_fun_download");
            if (downloadTipId > 0) {
                return getIdString(downloadTipId);
            }
        }
        return defaultDownloadTip;
    }

    /**
     * Adds the guide entry only when the configuration asks for it and the URL string resource is
     * found. The click handler then reads the URL from the configuration at click time, not from
     * the resource.
     */
    protected void tryAddVFunGuide(VivoUpgradeDialogInfo vivoUpgradeDialogInfo) {
        if (vivoUpgradeDialogInfo == null
                || !UpgrageModleHelper.getInstance().getVFunConfigure().shouldGuideVFun()) {
            return;
        }
        int urlId = VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                "vivo_upgrade_v_fun_card_url");
        if (urlId > 0) {
            vivoUpgradeDialogInfo.addViewInfo(V_FUN_GUIDE, getIdString(urlId));
            vivoUpgradeDialogInfo.addViewListener(V_FUN_GUIDE, new OnVFunGuideClickListener());
        }
    }

    /**
     * Picks the toast by the external storage state: low space when storage is usable, and a
     * general failure otherwise.
     */
    public void onDownloadTaskLowDisk(long neededSize) {
        if (FileHelperUtils.isExternalStorageOK()) {
            VivoUpgradeActivityDialog.showToast(
                    this.mContext,
                    "vivo_upgrade_download_file_error_disk_not_enough");
        } else {
            VivoUpgradeActivityDialog.showToast(
                    this.mContext,
                    "vivo_upgrade_download_file_error_impossible");
        }
        LogPrinter.print(TAG, "download sd failed");
    }

    public void onDownloadTaskCanceled() {
    }

    /**
     * Reports completion with event code 13, then clears the report flag and the task reference.
     * It closes the dialog before the downloaded file is verified.
     */
    public void onDownloadTaskDone(String apkFilePath) {
        LogPrinter.print(TAG, "onDownloadTaskDone", "download success", "file path:", apkFilePath);
        VivoUpgradeBuriedPointHandlerThread.getHandler()
                .obtainMessage(
                        VivoUpgradeBuriedPointHandlerThread.BURIED_POINT,
                        new VivoUpgradeBuriedPointHandlerThread.UpgradeBuriedParams(
                                13, this.mAppUpdateInfo.vercode,
                                this.mAppUpdateInfo.level, isCheckedByUser())).sendToTarget();
        this.mDowanloadHaveReported = false;
        this.mDownloadTask = null;
        closeDialog();
        doCheckAfterDownload(apkFilePath);
    }

    /**
     * Verifies the finished file with the same four-argument MD5 task as doCheckBeforeDownload,
     * using the path reported by the download task.
     */
    protected void doCheckAfterDownload(String apkFilePath) {
        Md5Task md5Task = new Md5Task(Md5Task.Mode.CHECK_MD5);
        md5Task.setOnMd5TaskListener(new Md5Task.OnMd5TaskListener() {
            public void onMd5TaskCalculateOver(String md5String) {
                // Runs the pending cancel callback on both outcomes, before the result is
                // examined.
                invokeDownloadCanceledCallback();
                if (TextUtils.isEmpty(md5String)) {
                    LogPrinter.print(TAG, "doCheckAfterDownload", "onMd5TaskCheckOver",
                            "download file md5 wrong");
                    closeDialog();
                    VivoUpgradeActivityDialog.showToast(UpgradeModeBase.this.mContext,
                            "vivo_upgrade_download_file_check_error");
                } else {
                    showDialogAfterDownload(md5String);
                    LogPrinter.print(TAG, "doCheckAfterDownload", "onMd5TaskCheckOver",
                            "download file md5 right");
                }
            }
        });
        md5Task.executeParallel(new String[] {
                apkFilePath,
                this.mAppUpdateInfo.md5,
                this.mAppUpdateInfo.patchProperties == null ? null
                        : Long.toString(this.mAppUpdateInfo.patchProperties.patchMd5Hash),
                this.mCurrentPackageInfo.applicationInfo.sourceDir });
    }

    /**
     * Once stopUpgradeProgress has run, a verified download is left in place without calling
     * installApk.
     */
    protected void showDialogAfterDownload(String apkFilePath) {
        if (this.mUpgradeStop) {
            return;
        }
        installApk(apkFilePath);
    }

    /**
     * Closes the dialog (message 4) and removes it (message 5) before checking the path. On
     * success it stores the current version code and sets the install-start flag that
     * performUpdate resets; a failed package lookup skips both writes but still returns true.
     */
    protected boolean installApk(String apkFilePath) {
        closeDialog();
        removeDialog();
        if (!checkApkPath(apkFilePath)) {
            VivoUpgradeActivityDialog.showToast(this.mContext,
                    "vivo_upgrade_apk_deleted_before_install");
            return false;
        }
        try {
            this.mModifySharedPreferencesImpl_Upgrade.putInt(
                    "vivo_upgrade_pref_version_code", this.mContext
                            .getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionCode);
            this.mModifySharedPreferencesImpl_Upgrade.putBoolean(
                    "vivo_upgrade_install_start_flag", true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same checks and preference writes as installApk, but the dialog is left as it is.
     */
    boolean installApkForce(String apkFilePath) {
        if (!checkApkPath(apkFilePath)) {
            VivoUpgradeActivityDialog.showToast(this.mContext,
                    "vivo_upgrade_apk_deleted_before_install");
            return false;
        }
        try {
            this.mModifySharedPreferencesImpl_Upgrade.putInt(
                    "vivo_upgrade_pref_version_code", this.mContext
                            .getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionCode);
            this.mModifySharedPreferencesImpl_Upgrade.putBoolean(
                    "vivo_upgrade_install_start_flag", true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True only for a non-empty path that names an existing regular file, so a directory at that
     * path fails.
     */
    private boolean checkApkPath(String apkFilePath) {
        if (!TextUtils.isEmpty(apkFilePath)) {
            File apkFile = new File(apkFilePath);
            if (apkFile.exists() && apkFile.isFile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests a single-bit flag in mFlag; the same holds for the two checks below.
     */
    protected boolean isSupportBackDownloading() {
        return UpgrageModleHelper.containsFlag(this.mFlag,
                33554432);
    }

    protected boolean isCheckedByUser() {
        return UpgrageModleHelper.containsFlag(this.mFlag,
                67108864);
    }

    protected boolean isEnsureUpdate() {
        return UpgrageModleHelper.containsFlag(this.mFlag,
                8);
    }

    /**
     * Writes -1 to the three ignore-related keys, then calls commit once so that all three are
     * saved together.
     */
    protected void resetIgnoredTime() {
        this.mModifySharedPreferencesImpl_Upgrade.putIntValue(
                "vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
        this.mModifySharedPreferencesImpl_Upgrade.putLongValue(
                "vivo_upgrade_pref_normal_mode_ignore_start_time", -1L);
        this.mModifySharedPreferencesImpl_Upgrade.putLongValue(
                "vivo_upgrade_pref_normal_mode_lastest_used_time", -1L);
        this.mModifySharedPreferencesImpl_Upgrade.commit();
    }

    /**
     * The callback is stored before cancelling, so invokeDownloadCanceledCallback can find it
     * later. Setting mUpgradeStop first also blocks a later install.
     */
    public void stopUpgradeProgress(UpgrageModleHelper.OnSlientDownloadModeCanceledCallback callback) {
        this.mUpgradeStop = true;
        this.mOnDownloadCanceledCallback = callback;
        cancleDownload();
    }

    /**
     * Requires a non-null task in RUNNING status; a task that is still pending or has finished
     * counts as not running.
     */
    protected boolean downloadTaskIsRunning() {
        return this.mDownloadTask != null && this.mDownloadTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Keys are the literal strings that callers pass to willBeReplaceBymDialogStringMap. Values
     * are string resources looked up by name, and any unresolved one becomes "" through
     * getIdString. The last entry also replaces the "+_++_+" placeholder with the application
     * name.
     */
    protected void fillDialogStringMap() {
        if (this.mDialogStringMap != null) {
            return;
        }
        this.mDialogStringMap = new HashMap<String, String>();
        this.mDialogStringMap.put("\u53d1\u73b0\u65b0\u7248\u672c",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_app_new_version")));
        this.mDialogStringMap.put("\u672c\u5730\u65b0\u7248\u672c",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_app_local_new_version")));
        this.mDialogStringMap.put("\u7248\u672c\u53f7",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_update_dialog_version_text")));
        this.mDialogStringMap.put("\u5927\u5c0f",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_update_dialog_version_size")));
        this.mDialogStringMap.put("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_retry_download")));
        this.mDialogStringMap.put("\u91cd\u65b0\u4e0b\u8f7d",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_redownload")));
        this.mDialogStringMap.put("\u53d6\u6d88",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_cancel")));
        this.mDialogStringMap.put("\u5b89\u88c5",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_install_app")));
        this.mDialogStringMap.put("\u4e0b\u6b21\u518d\u8bf4",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_next_time")));
        this.mDialogStringMap.put("\u7acb\u5373\u66f4\u65b0",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_update_now")));
        this.mDialogStringMap.put("\u5ffd\u7565\u672c\u6b21",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_update_ignore")));
        this.mDialogStringMap.put("\u540e\u53f0\u4e0b\u8f7d",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_download_background")));
        this.mDialogStringMap.put("\u53d6\u6d88\u4e0b\u8f7d",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_cancel_download")));
        this.mDialogStringMap.put("\u66f4\u65b0",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_package_update")));
        this.mDialogStringMap.put("\u9000\u51fa",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_exit_app")));
        this.mDialogStringMap.put(
                "\u672c\u5730\u68c0\u6d4b\u5230\u65b0\u7248\u672c",
                getIdString(VivoUpgradeActivityDialog.getIdByName(mContext, "string",
                        "vivo_upgrade_app_down_complete")).replace("+_++_+",
                        ApkSignatureUtils.getApplicationName(mContext)));
    }

    /**
     * A missing or empty translation returns the marker "forgotten value" instead of null, so
     * callers always get a non-null label.
     */
    protected String willBeReplaceBymDialogStringMap(String replace) {
        if (this.mDialogStringMap == null) {
            fillDialogStringMap();
        }
        final String replacedString = this.mDialogStringMap.get(replace);
        if (TextUtils.isEmpty(replacedString)) {
            LogPrinter.print(TAG, "willBeReplaceBymDialogStringMap", replace, "is forgotten");
            return "forgotten value";
        } else {
            return replacedString;
        }
    }

    /**
     * Same as the one-argument form with back-key handling left off.
     */
    protected VivoUpgradeDialogInfo getDefaultVivoUpgradeDialogInfo() {
        return getDefaultVivoUpgradeDialogInfo(false);
    }

    /**
     * Fills the title, version and size rows and wires the three buttons, then sets the target
     * version, the user mode and the upgrade level. The OK button starts doDownload; both cancel
     * buttons close the dialog, and the proxy then removes it as well.
     */
    protected VivoUpgradeDialogInfo getDefaultVivoUpgradeDialogInfo(boolean useBackKey) {
        VivoUpgradeDialogInfo dialogInfo = new VivoUpgradeDialogInfo();
        dialogInfo.addViewInfo(TITLE, willBeReplaceBymDialogStringMap("\u53d1\u73b0\u65b0\u7248\u672c"));
        dialogInfo.addViewInfo(VERSION,
                willBeReplaceBymDialogStringMap("\u7248\u672c\u53f7") + this.mAppUpdateInfo.vername);
        dialogInfo.addViewInfo(VERSION_SIZE,
                willBeReplaceBymDialogStringMap("\u5927\u5c0f") + getSize());
        // Every button listener is wrapped in the proxy, so each click is reported and passed to
        // the external button listener before the real action runs.
        dialogInfo.addViewListener(
                LEFT_OK,
                new BuriedPointOnClickListenerProxy(new OnClickListener() {
                    public void onClick(View v) {
                        doDownload();
                    }
                }, getUpgradeModeCode(), LEFT_OK));
        dialogInfo.addViewListener(
                MIDDLE_CANCEL,
                new BuriedPointOnClickListenerProxy(new OnClickListener() {
                    public void onClick(View v) {
                        closeDialog();
                    }
                }, getUpgradeModeCode(), MIDDLE_CANCEL));
        dialogInfo.addViewListener(
                RIGHT_CANCEL,
                new BuriedPointOnClickListenerProxy(new OnClickListener() {
                    public void onClick(View v) {
                        closeDialog();
                    }
                },
                        getUpgradeModeCode(), RIGHT_CANCEL));
        if (useBackKey) {
            dialogInfo.setBackKeyState(true);
        }
        LogPrinter.print(TAG, "getDefaultVivoUpgradeDialogInfo", "useBackKey", useBackKey);
        dialogInfo.setTargetVersion(this.mAppUpdateInfo.vercode);
        dialogInfo.setUserMode(isCheckedByUser());
        dialogInfo.setUpgradeLevel(this.mAppUpdateInfo.level);
        return dialogInfo;
    }

    /**
     * Collects the request parameters for the download-APK request type and appends them to the
     * given base URL.
     */
    protected String getCombinedDownloadGetMothodUrl(JsonPraserManager.AppUpdateInfo appUpdateInfo) {
        Map<String, String> paramsMap = CollectNetRequestParamsManager.collectParams(
                CollectNetRequestParamsManager.RequestType.DownloadApk,
                this.mContext);
        return getCombinedUrl(appUpdateInfo.durl, paramsMap);
    }

    /**
     * Reports the patch size when a patch is present and the full size otherwise. The text "7.1M"
     * is returned only when there is no update info.
     */
    private String getSize() {
        if (this.mAppUpdateInfo == null) {
            return "7.1M";
        } else if (this.mAppUpdateInfo.patchProperties != null) {
            return getApdaptSize(this.mAppUpdateInfo.patchProperties.patchSize);
        } else {
            return getApdaptSize(this.mAppUpdateInfo.size);
        }
    }

    /**
     * Non-positive sizes give "size_error". Values below 1024 give whole bytes, below 2^20
     * kilobytes with one decimal, below 2^30 megabytes with one decimal, and above that gigabytes
     * with two decimals. For example, 1536 gives "1.5K" and 5242880 gives "5.0M".
     */
    private String getApdaptSize(long size) {
        if (size <= 0) {
            return "size_error";
        }
        String result = null;
        if (size < 1024l) {
            result = String.format("%dB", size);
        } else if ((size >> 20) == 0) {
            result = String.format("%.1fK", size / 1024.0);
        } else if ((size >> 30) == 0) {
            result = String.format("%.1fM", size / (1024.0 * 1024.0));
        } else {
            result = String.format("%.2fG", size / (1024.0 * 1024.0 * 1024.0));
        }
        return result;
    }

    /**
     * Delegates the URL joining to CombineUrl.
     */
    private String getCombinedUrl(String baseUrl, Map<String, String> getParams) {
        CombineUrl combineUrl = new CombineUrl(baseUrl, getParams);
        return combineUrl.getCombineUrl();
    }

    /**
     * A resource that cannot be found is logged and turned into "", so callers never receive null.
     */
    private String getIdString(int id) {
        Resources resources = mContext.getResources();
        String value = null;
        try {
            value = resources.getString(id);
        } catch (Resources.NotFoundException e) {
            LogPrinter.print(TAG, "not founded id:", id, "use empty string \"\" ");
        }
        return value == null ? "" : value;
    }

    /**
     * On API 23 and above the dialog is closed immediately; older versions post the close message
     * instead. The exit callback runs next, if one is set.
     */
    public void exitApp(boolean installQuit) {
        LogPrinter.print(TAG, "exitApp", mExitApplicationCallback, ", install quit kill process", installQuit);
        if (Build.VERSION.SDK_INT >= 23) {
            VivoUpgradeActivityDialog.closeDlgImmediately();
        } else {
            closeDialog();
        }
        if (this.mExitApplicationCallback != null) {
            mExitApplicationCallback.OnExitApplication();
            LogPrinter.print(TAG, "exitApp", "mExitApplicationCallback called");
        }
        // An install-triggered exit on API 23 and above stops here, so the process is not
        // force-stopped.
        if (Build.VERSION.SDK_INT >= 23 && installQuit) {
            LogPrinter.print(TAG, "exitApp", mExitApplicationCallback, ", quit kill process");
            return;
        }
        // Calls the hidden ActivityManager.forceStopPackage through reflection on this app's own
        // package. Any failure, such as a missing method or a permission error, is silently
        // ignored.
        try {
            ActivityManager am = (ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
            Class<?> amClass = Class.forName("android.app.ActivityManager");
            Method forceStopPackageMethod = amClass.getMethod("forceStopPackage", String.class);
            forceStopPackageMethod.invoke(am, mContext.getPackageName());
        } catch (Exception e) {
        }
    }

    /**
     * Code reported by every button click in this mode.
     */
    protected abstract int getUpgradeModeCode();

    /**
     * Receives the MD5 task result when a local file passed the check.
     */
    protected abstract void showDialogFileAlreadyExistsAfterCheck(String calculatedMd5);

    /**
     * Shows the dialog offered before a download starts; the local argument is false on the paths
     * in this class.
     */
    protected abstract void showDialogBeforeDownload(boolean local);

    /**
     * Default reaction to a missing network: a toast. Subclasses may override it.
     */
    public void handleNoneNetWork() {
        VivoUpgradeActivityDialog.showToast(this.mContext,
                "vivo_upgrade_network_unconnected");
    }

    /**
     * Default is never to skip; performUpdate continues when this returns false.
     */
    protected boolean checkIgnoredDays() {
        return false;
    }

    /**
     * Connection type 0 gets twice the base, 500 << 1 = 1000; type 1 and any other type get 500.
     */
    private int adjustUpdateTimes() {
        int highTimes = mNotifyUpdateTimes << 1;
        switch (NetWorkHelperUtils.getConnectionType(this.mContext)) {
        case 0:
            return highTimes;
        case 1:
            return mNotifyUpdateTimes;
        default:
            return mNotifyUpdateTimes;
        }
    }

    /**
     * Message 5 is posted after closeDialog in installApk and after cancel-button clicks.
     */
    protected void removeDialog() {
        LogPrinter.print(TAG, "removeDialog");
        sendDialogMessage(5, 0.0f);
    }

    /**
     * Posts message 4 to the dialog handler with no progress value.
     */
    public void closeDialog() {
        LogPrinter.print(TAG, "closeDialog");
        sendDialogMessage(4, 0.0f);
    }

    /**
     * Stores the fraction before posting, so recoveryDialog can later replay it.
     */
    protected void updateDialogProgress(float progress) {
        this.mCurrentProgress = progress;
        sendDialogMessage(6, progress);
    }

    /**
     * Wraps the two maps into a dialog info and shows it at once.
     */
    protected void showDialog(Map<Integer, String> dialogTextInfo,
            Map<Integer, OnClickListener> dialogTextListeners) {
        showDialog(new VivoUpgradeDialogInfo(dialogTextInfo, dialogTextListeners));
    }

    protected void showDialog(VivoUpgradeDialogInfo info) {
        showDialog(info, true);
    }

    /**
     * The info goes into a thread-local slot, so it is visible only on the calling thread. When
     * immediateShow is false, nothing is posted.
     */
    protected void showDialog(VivoUpgradeDialogInfo info, boolean immediateShow) {
        LogPrinter.print(TAG, "useBackKey:" + info.getBackKeyState());
        VivoUpgradeDialogInfo.getThreadLoaclInsatnce().set(info);
        if (immediateShow) {
            sendDialogMessage(2, 0.0f);
        }
    }

    /**
     * Posts message 3, passing the last stored progress to sendDialogMessage.
     */
    public void recoveryDialog() {
        LogPrinter.print(TAG, "recoveryDialog");
        sendDialogMessage(3, mCurrentProgress);
    }

    /**
     * Messages 3, 4 and 5 carry no data. Message 6 packs the progress fraction as two integers:
     * 0.4567 becomes 4567, sent as arg1 45 and arg2 67.
     */
    private void sendDialogMessage(int what, float currentProgress) {
        switch (what) {
        case 2:
            // A show request is dropped when the helper reports it is cleared and no download is
            // running.
            if (UpgrageModleHelper.isCleared() && !downloadTaskIsRunning()) {
                return;
            }
            // falls through to send the show message
        case 3:
        case 4:
        case 5:
            VivoUpgradeActivityDialog.getHandler().obtainMessage(what).sendToTarget();
            break;
        case 6:
            int proregssTemp = (int) (10000.0f * currentProgress);
            VivoUpgradeActivityDialog
                    .getHandler()
                    .obtainMessage(what, proregssTemp / 100, proregssTemp % 100)
                    .sendToTarget();
            break;
        default:
            break;
        }
    }

    public void startDownloadWorkingBack() {
    }

    /**
     * Wraps a click listener so that each click is reported before the wrapped action runs. The
     * report goes to the external button listener and to the reporting handler thread.
     */
    public class BuriedPointOnClickListenerProxy implements OnClickListener {
        private static final String PROXY_TAG = "BuriedPointOnClickListenerProxy";
        private OnClickListener mOnClickListener = null;
        private int mUpgradeModeCode = -1;
        private int mOnClickButtonCode = -1;

        public BuriedPointOnClickListenerProxy(OnClickListener originListener, int upgradeModeCode, int clickButtonCode) {
            super();
            this.mOnClickListener = originListener;
            this.mUpgradeModeCode = upgradeModeCode;
            this.mOnClickButtonCode = clickButtonCode;
        }

        /**
         * The order is the external listener, then the report, then the wrapped action, then
         * dialog removal for the two cancel buttons. A null wrapped listener skips all of these
         * steps.
         */
        public void onClick(View v) {
            if (null == this.mOnClickListener) {
                return;
            }
            LogPrinter.print(PROXY_TAG, "onClick", "mUpgradeModeCode:", mUpgradeModeCode, "mOnClickButtonCode:", mOnClickButtonCode);
            if (null != mUpgradeButtonOnClickListener) {
                mUpgradeButtonOnClickListener.OnUpgradeButtonOnClick(mUpgradeModeCode, mOnClickButtonCode);
            }
            handleBuriedPoint();
            this.mOnClickListener.onClick(v);
            if (RIGHT_CANCEL == this.mOnClickButtonCode || MIDDLE_CANCEL == mOnClickButtonCode) {
                removeDialog();
            }
            LogPrinter.print(PROXY_TAG, "onClick", "mUpgradeModeCode:", mUpgradeModeCode, "mOnClickButtonCode:", mOnClickButtonCode, "over");
        }

        /**
         * Cancel buttons report code 12. The OK button reports code 11 when no task exists or the
         * report flag is unset. The flag is set only when no task exists, so repeated OK clicks
         * with no task report only once until onDownloadTaskDone clears it.
         */
        public void handleBuriedPoint() {
            if (RIGHT_CANCEL == mOnClickButtonCode || MIDDLE_CANCEL == mOnClickButtonCode) {
                sendBuriedMsg(12);
            } else {
                LogPrinter.print(PROXY_TAG, "handleBuriedPoint", "mDownloadTask:", mDownloadTask, "mDowanloadHaveReported:",
                        mDowanloadHaveReported);
                if (LEFT_OK == mOnClickButtonCode && (null == mDownloadTask || !mDowanloadHaveReported)) {
                    sendBuriedMsg(11);
                    if (null == mDownloadTask) {
                        LogPrinter.print(PROXY_TAG, "handleBuriedPoint", "mDownloadTask:", "here");
                        mDowanloadHaveReported = true;
                    }
                }
            }
        }

        /**
         * Posts a BURIED_POINT message carrying the code, the target version code, the level and
         * the user-check flag, read from the outer instance at send time.
         */
        public void sendBuriedMsg(int code) {
            VivoUpgradeBuriedPointHandlerThread
                    .getHandler()
                    .obtainMessage(
                            VivoUpgradeBuriedPointHandlerThread.BURIED_POINT,
                            new VivoUpgradeBuriedPointHandlerThread.UpgradeBuriedParams(code, mAppUpdateInfo.vercode,
                                    mAppUpdateInfo.level, isCheckedByUser())).sendToTarget();
        }
    }

    /**
     * Opens the configured guide URL in a browsing activity, started as a new task because the
     * context may not be an activity.
     */
    public class OnVFunGuideClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            String vFunGuideUrl = UpgrageModleHelper.getInstance().getVFunConfigure().getVFunGuideUrl();
            if (TextUtils.isEmpty(vFunGuideUrl)) {
                LogPrinter.print(TAG, "vfun guide url is null or empty, stop jump to browser.");
            } else if (!TextUtils.isEmpty(vFunGuideUrl)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setData(Uri.parse(vFunGuideUrl));

                // When the configuration prefers its default browser, the intent is bound to that
                // package, but only if the package is installed. Otherwise any browser that
                // matches may handle it.
                if (UpgrageModleHelper.getInstance().getVFunConfigure().isDefaultGuideToVivoBrowser()) {
                    try {
                        PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo("com.vivo.browser", 0);
                        if (packageInfo != null) {
                            browserIntent.setPackage("com.vivo.browser");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        LogPrinter.print(TAG, "parse browser package info error.", e.getMessage());
                    }
                }
                // A failed launch, for example when no activity can handle the intent, is only
                // logged.
                try {
                    mContext.startActivity(browserIntent);
                } catch (Exception e) {
                    LogPrinter.print(TAG, "start browser failed.", e.getMessage());
                }
            }
        }

    }
}
