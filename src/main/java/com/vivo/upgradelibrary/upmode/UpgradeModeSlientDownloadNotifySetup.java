/*
 * Implements upgrade mode level 2, where the update is downloaded without asking and a dialog
 * appears only when a finished package is already on disk. A static flag, shared by every
 * instance, lets only one such silent task run at a time. doCheckBeforeDownload refuses to start
 * while the flag is clear, clears it, and hands over to the base check. Cancellation, missing
 * permission, download failures, the end of the download and both dialog buttons set the flag
 * again. Most of them do so through the overridden invokeDownloadCanceledCallback.
 */
package com.vivo.upgradelibrary.upmode;

import android.content.Context;
import android.view.View;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.utils.ExtendUtils;
import com.vivo.upgradelibrary.utils.PackageUtils;

/**
 * UPMODE 2
 * 自动下载，通知栏引导安装
 */
public class UpgradeModeSlientDownloadNotifySetup extends UpgradeModeBase {


    public UpgradeModeSlientDownloadNotifySetup(Context context, JsonPraserManager.AppUpdateInfo appUpdateInfo, int flag) {
        super(context, appUpdateInfo, flag);
        LogPrinter.print(TAG, "UpgradeModeSlientDownloadNotifySetup constructor");
    }

    /**
     * Returned by getUpgradeModeCode and passed to the click-tracking proxies, so this mode's
     * button clicks are recorded under 2.
     */
    public static final int mModeLevel = 2;

    private static final String TAG = "UpgradeModeSlientDownloadNotifySetup";

    /** 是否有正在处理中的静默更新任务，目前只会有一个任务在进行中 */
    private static boolean sProgressOver = true;

    @Override
    protected void doCheckBeforeDownload() {
        if (!isFormerProgressOver()) {
            LogPrinter.print(TAG, "doCheckBeforeDownload",
                    "former slient progress is still going, return");
            return;
        }
        // The flag is cleared before delegating, so the base check and download run while the slot
        // counts as taken.
        resetOverState();
        super.doCheckBeforeDownload();
    }

    @Override
    protected void showDialogFileAlreadyExistsAfterCheck(final String filepath) {
        LogPrinter.print(TAG, "showDialogFileAlreadyExistsAfterCheck", filepath);

        // This calls the base method directly, which skips this class's override, so the flag has
        // to be set by hand before returning.
        if (super.invokeDownloadCanceledCallback()) {
            setOverState();
            LogPrinter.print(TAG, "showDialogFileAlreadyExistsAfterCheck",
                    "slient download mode has been canceled");
            return;
        }

        VivoUpgradeDialogInfo info = getDefaultVivoUpgradeDialogInfo(true);
        info.addViewInfo(8, willBeReplaceBymDialogStringMap("本地新版本"));
        info.addViewInfo(6, willBeReplaceBymDialogStringMap("本地检测到新版本"));
        info.addViewInfo(5, mAppUpdateInfo.description);
        info.addViewInfo(1, willBeReplaceBymDialogStringMap("安装"));
        info.addViewInfo(3, willBeReplaceBymDialogStringMap("下次再说"));

        // Both buttons set the flag before acting, so the task ends whichever button the user
        // picks.
        info.addViewListener(1, new BuriedPointOnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOverState();
                installApk(filepath);
            }
        }, getUpgradeModeCode(), 1));
        info.addViewListener(3, new BuriedPointOnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOverState();
                closeDialog();
            }
        }, getUpgradeModeCode(), 3));
        showDialog(info);
    }

    @Override
    protected void showDialogBeforeDownload(boolean hasApkFile) {
        if (super.invokeDownloadCanceledCallback()) {
            setOverState();
            LogPrinter.print(TAG, "showDialogBeforeDownload",
                    "slient download mode has been canceled");
            return;
        }
        // Without storage permission the download is dropped without any prompt, and the flag is
        // set so a later check can start again.
        if (ExtendUtils.hasStoragePermission(mContext)) {
            doDownload(true);
        } else {
            LogPrinter.print(TAG,
                    "silent download, no storage permission, abort download.");
            setOverState();
        }
    }
    /**
     * No network, low disk, a network failure and cancellation all end the silent task through the
     * override below, which also sets the flag.
     */
    @Override
    public void handleNoneNetWork() {
        invokeDownloadCanceledCallback();
    }

    @Override
    public void onDownloadTaskLowDisk(long availableSize) {
        invokeDownloadCanceledCallback();
    }
    @Override
    public void onDownloadTaskNetWorkFailed(int errorCode) {
        invokeDownloadCanceledCallback();
    }
    @Override
    public void onDownloadTaskCanceled() {
        invokeDownloadCanceledCallback();
    }

    @Override
    public void onDownloadTaskPrepare() {
    }
    @Override
    public void onDownloadTaskProgressUpdate(float progress) {
    }

    /**
     * A finished download shows no dialog here. It only runs the cancel callback, which ends the
     * task and sets the flag.
     */
    @Override
    protected void showDialogAfterDownload(final String filepath) {
        invokeDownloadCanceledCallback();
    }

    @Override
    protected boolean installApk(String filepath) {
        super.installApk(filepath);
        return PackageUtils.installNormal(mContext, filepath);
    }


    @Override
    protected boolean invokeDownloadCanceledCallback() {
        setOverState();
        return super.invokeDownloadCanceledCallback();
    }

    /**
     * Public and static so that code outside any instance can free the slot.
     */
    public static void setOverState() {
        sProgressOver = true;
    }

    private static void resetOverState() {
        sProgressOver = false;
    }

    public static boolean isFormerProgressOver() {
        return sProgressOver;
    }

    @Override
    protected int getUpgradeModeCode() {
        return mModeLevel;
    }
}
