/*
 * Builds a notification from a NotificationCommand and posts it, and starts the launcher screen
 * after an open-app click. show creates the channel, packs a type 9 copy of the command into a
 * RECEIVE broadcast for this package, wraps it in a PendingIntent and posts it under the shared
 * notifyId.
 */
package com.vivo.push.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.vivo.push.client.command.NotificationCommand;
import com.vivo.push.core.proto.MqttPublishPayload.NotificationInfo;

/**
 * Posts the push notifications of this app under one notification id (the latest replaces the
 * one before); a click comes back to the app's PushMessageReceiver as command 9.
 */
public final class NotifyManager {
    private static final String CHANNEL = "push";
    /**
     * One id for all calls; setNotifyId changes it for later notifications only.
     */
    private static int notifyId = 1;

    private NotifyManager() {
    }

    public static void setNotifyId(int id) {
        notifyId = id;
    }

    public static void show(Context context, NotificationCommand command) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs an existing channel; creating one that already
            // exists leaves its importance as the user set it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCommand click = new NotificationCommand(9);
        click.setMessageInfo(command.getMessageInfo());
        click.setNotificationInfo(command.getNotificationInfo());
        Intent intent = new Intent("com.vivo.pushservice.action.RECEIVE");
        // setPackage keeps the click broadcast inside this app.
        intent.setPackage(context.getPackageName());
        click.writeToIntent(intent);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent; FLAG_IMMUTABLE
        // only exists from API 23 and stops other apps from changing the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        int icon = context.getApplicationInfo().icon;
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(command.getNotificationInfo().getTitle())
                .setContentText(command.getNotificationInfo().getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, (int) command.getMessageId(), intent, flags))
                .build();
        manager.notify(notifyId, notification);
    }

    /** A click on a notification of skip type OPENAPP opens the app's launcher screen. */
    public static void openApp(Context context, NotificationInfo info) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (info.getSkipType() == NotificationInfo.SkipType.OPENAPP && launch != null) {
            // NEW_TASK is required to start an activity from a context that is not an Activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
