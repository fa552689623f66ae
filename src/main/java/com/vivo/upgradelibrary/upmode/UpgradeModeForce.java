/*
 * Runs the forced-upgrade dialog flow. Each step takes the base class's default
 * VivoUpgradeDialogInfo, adds the update description and button labels under numeric slots, wraps
 * the click handlers in BuriedPointOnClickListenerProxy tagged with this mode's code, and shows
 * the dialog. Every dialog built here has a button that calls exitApp(false), so the only choices
 * are to update or leave the app. A successful install request also ends in exitApp(true). A
 * low-disk event reopens the pre-download dialog, and a canceled download exits the app.
 */
package com.vivo.upgradelibrary.upmode;

import android.content.Context;
import android.view.View;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.utils.PackageUtils;

public class UpgradeModeForce extends UpgradeModeBase {
    public static final String TAG = "UpgradeModeForce";
    /**
     * Returned by getUpgradeModeCode and passed to every click proxy, so every tracked click in
     * this class carries the value 3.
     */
    public static final int mModeLevel=3;

    public UpgradeModeForce(Context context, JsonPraserManager.AppUpdateInfo appUpdateInfo, int isSelfCheck) {
        super(context, appUpdateInfo, isSelfCheck);
        LogPrinter.print(TAG,"UpgradeModeForce constructor");
    }

    @Override
    protected void showDialogFileAlreadyExistsAfterCheck(final String filepath) {
        LogPrinter.print(TAG,"showDialogFileAlreadyExistsAfterCheck",filepath);
        VivoUpgradeDialogInfo vivoUpgradeDialogInfo=this.getDefaultVivoUpgradeDialogInfo();
        vivoUpgradeDialogInfo.addViewInfo(8, willBeReplaceBymDialogStringMap("本地新版本"));
        vivoUpgradeDialogInfo.addViewInfo(6,willBeReplaceBymDialogStringMap("本地检测到新版本"));
        vivoUpgradeDialogInfo.addViewInfo(5, mAppUpdateInfo.description);
        vivoUpgradeDialogInfo.addViewInfo(1, willBeReplaceBymDialogStringMap("更新"));
        vivoUpgradeDialogInfo.addViewInfo(3, willBeReplaceBymDialogStringMap("退出"));
        // Because the verified file is already on disk, the update button installs it directly
        // without downloading again.
        vivoUpgradeDialogInfo.addViewListener(1, new BuriedPointOnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApk(filepath);
            }
        }, getUpgradeModeCode(),1));
        vivoUpgradeDialogInfo.addViewListener(3, new BuriedPointOnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp(false);
            }
        }, getUpgradeModeCode(),3));
        this.showDialog(vivoUpgradeDialogInfo);
    }

    @Override
    protected void showDialogBeforeDownload(boolean isNetFailed) {
        LogPrinter.print(TAG,"showDialogBeforeDownload");
        VivoUpgradeDialogInfo vivoUpgradeDialogInfo=this.getDefaultVivoUpgradeDialogInfo();
        // When the flag is true, a network-failure message is added above the description in the
        // same dialog.
        if(isNetFailed){
            vivoUpgradeDialogInfo.addViewInfo(4, willBeReplaceBymDialogStringMap("网络连接失败，请重试"));
        }
        vivoUpgradeDialogInfo.addViewInfo(5, mAppUpdateInfo.description);
        vivoUpgradeDialogInfo.addViewInfo(1,this.getDownloadTipString( willBeReplaceBymDialogStringMap("更新")));
        vivoUpgradeDialogInfo.addViewInfo(3, willBeReplaceBymDialogStringMap("退出"));
        this.tryAddVFunGuide(vivoUpgradeDialogInfo);
        // Only slot 3 gets a listener here. The update button in slot 1 receives a label but no
        // handler from this method.
        vivoUpgradeDialogInfo.addViewListener(3, new BuriedPointOnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogPrinter.print(TAG,"showDialogBeforeDownload TEXTVIEW_BUTTON_RIGHT_CANCEL onClick");
                exitApp(false);
            }
        },getUpgradeModeCode(),3));

        this.showDialog(vivoUpgradeDialogInfo);
    }

    @Override
    protected void showDownloadTaskNetWorkFailedDialog(boolean canShowActivity) {
        VivoUpgradeDialogInfo vivoUpgradeDialogInfo=this.getDefaultVivoUpgradeDialogInfo(false);

        vivoUpgradeDialogInfo.addViewInfo(4, willBeReplaceBymDialogStringMap("网络连接失败，请重试"));

        vivoUpgradeDialogInfo.addViewInfo(5, mAppUpdateInfo.description);
        vivoUpgradeDialogInfo.addViewInfo(1,this.getDownloadTipString( willBeReplaceBymDialogStringMap("重新下载")));
        vivoUpgradeDialogInfo.addViewInfo(3,willBeReplaceBymDialogStringMap("取消"));
        this.tryAddVFunGuide(vivoUpgradeDialogInfo);
        vivoUpgradeDialogInfo.addViewListener(3, new BuriedPointOnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp(false);
            }
        },getUpgradeModeCode(),3));
        // The caller's canShowActivity is forwarded, unlike the other dialogs in this class, which
        // use the single-argument showDialog.
        this.showDialog(vivoUpgradeDialogInfo,canShowActivity);
    }
    @Override
    public void onDownloadTaskLowDisk(long downloadSize) {
        super.onDownloadTaskLowDisk(downloadSize);
        // After the base handling runs, the pre-download dialog is shown again with false, so no
        // network-failure message appears.
        showDialogBeforeDownload(false);
    }

    @Override
    public void onDownloadTaskPrepare() {
        LogPrinter.print(TAG,"onDownloadTaskPrepare");
        VivoUpgradeDialogInfo vivoUpgradeDialogInfo=this.getDefaultVivoUpgradeDialogInfo();
        vivoUpgradeDialogInfo.addViewInfo(5, mAppUpdateInfo.description);
        vivoUpgradeDialogInfo.addViewInfo(2, willBeReplaceBymDialogStringMap("取消下载"));
        vivoUpgradeDialogInfo.addViewInfo(10, null);
        vivoUpgradeDialogInfo.addViewListener(2, new BuriedPointOnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is canceled before the app exits, so the task is stopped first.
                cancleDownload();
                exitApp(false);
            }
        },getUpgradeModeCode(),2));
        this.showDialog(vivoUpgradeDialogInfo);
    }

    @Override
    public void onDownloadTaskCanceled() {
        // A canceled download always exits the app, where the normal mode only closes its dialog.
        exitApp(false);
    }

    @Override
    protected boolean installApk(String filePath) {
       // The base forced-install step runs first, then the package installer, then the app exits
       // with true. The method returns true even if installNormal fails, because its return value
       // is ignored.
       super.installApkForce(filePath);
       PackageUtils.installNormal(mContext, filePath);
       exitApp(true);
       return true;
    }

    @Override
    protected int getUpgradeModeCode() {
        return mModeLevel;
    }
}
