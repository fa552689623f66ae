/*
 * Builds the download progress, update and failure notifications from one shared builder setup.
 * The constructor picks the small icon by platform level and reads the app name once. Each create
 * method starts from getNotificationBuilder, which sets the icon, title, click intent and
 * auto-cancel, plus the channel and extras on newer releases. Each method then sets its own
 * progress or text before building.
 */
package com.vivo.upgradelibrary.upmode;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.AndroidSdkVersion;
import com.vivo.upgradelibrary.utils.ApkSignatureUtils;
import com.vivo.upgradelibrary.utils.ExtendUtils;
import com.vivo.upgradelibrary.utils.RomVersionUtils;

/**
 * 功能：
 *     提供默认样式的通知
 */
public class DefaultNotifyDealer implements NotifyDealer {

    private static final String TAG = "DefaultNotifyDealer";
    private final int mSmallIconResId;
    private String mApplicationName;
    protected final Context mContext;

    public DefaultNotifyDealer(Context context) {
        LogPrinter.print(TAG, "create DefaultNotifyDealer instance.");
        mContext = context;
        // The checks run in order, so the Android 8 icon wins even when IS_REAL_ROM_3 is also set;
        // each id comes from a resource name looked up at runtime.
        if (AndroidSdkVersion.isUpAndroid8()) {
            mSmallIconResId = VivoUpgradeActivityDialog.getIdByName(mContext,
                    "drawable", "vivo_upgrade_download_notification_icon_android8");
        } else if (RomVersionUtils.IS_REAL_ROM_3) {
            mSmallIconResId = VivoUpgradeActivityDialog.getIdByName(mContext,
                    "drawable", "vivo_upgrade_download_notification_icon_rom3");
        } else {
            mSmallIconResId = VivoUpgradeActivityDialog.getIdByName(mContext,
                    "drawable", "vivo_upgrade_download_notification_icon");
        }

        updateAppName();
    }

    /**
     * Builders made after this call use the new title, while notifications built earlier keep the
     * old one.
     */
    public void updateAppName() {
        mApplicationName = ApkSignatureUtils.getApplicationName(mContext);
        LogPrinter.print(TAG, "createNotification application name :", mApplicationName);
    }

    @Override
    public Notification createNotification(int smallIconId) {
        Notification.Builder builder = getNotificationBuilder();
        // Starts a determinate bar at 0 of 100 with a matching text label.
        builder.setProgress(100, 0, false).setContentInfo("0%");

        if (AndroidSdkVersion.isUpAndroid7()) {
            builder.setSubText("0%");

        }
        // build() exists only from API 16, so older releases fall back to getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            return builder.build();
        } else {
            return builder.getNotification();
        }
    }

    @Override
    public Notification createUpdateNotification(int progress) {
        Notification.Builder builder = getNotificationBuilder();

        // The bar maximum is fixed at 100, so progress reads as a percentage: 42 gives a bar at
        // 42/100 and the label 42%; the content text is cleared.
        builder.setProgress(100, progress, false).setContentInfo(progress + "%").setContentText("");
        if (AndroidSdkVersion.isUpAndroid7()) {
            builder.setSubText(progress + "%");

        }
        if (Build.VERSION.SDK_INT >= 16) {
            return builder.build();
        } else {
            return builder.getNotification();
        }
    }

    @Override
    public Notification createFailedNotification(String resId) {
        // resId is a resource name resolved by ExtendUtils, with error as the third argument; no
        // progress bar is set, so this notification shows only text.
        String contentText = ExtendUtils.getTipString(mContext, resId, "error");

        Notification.Builder builder = getNotificationBuilder();
        builder.setContentText(contentText);
        if (Build.VERSION.SDK_INT >= 16) {
            return builder.build();
        } else {
            return builder.getNotification();
        }
    }

    private Notification.Builder getNotificationBuilder() {
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setSmallIcon(mSmallIconResId).setContentIntent(getClickIntent())
                .setAutoCancel(true).setContentTitle(mApplicationName);
        if (AndroidSdkVersion.isUpAndroid7()) {
            builder.setShowWhen(true);  //显示时间
        }
        if (AndroidSdkVersion.isUpAndroid8()) {
            // From Android 8 a notification needs a channel id to be shown; this one uses a fixed
            // id.
            builder.setChannelId("vivo_upgrade_channel_id");
            Bundle extras = new Bundle();
            extras.putInt("vivo.summaryIconRes",
                    VivoUpgradeActivityDialog.getIdByName(mContext,
                            "drawable", "vivo_upgrade_stat_sys_download_android8"));
            builder.setExtras(extras);
        }
        return builder;
    }


    /**
     *  点击通知栏时的跳转意图
     */
    public PendingIntent getClickIntent() {
        return ExtendUtils.getClickIntent(mContext);
    }

}
