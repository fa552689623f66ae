package com.vivo.upgradelibrary.upmode;

import android.app.Notification;

/**
 * Builds the notifications of a download running in the background.
 */
public interface NotifyDealer {

    Notification createNotification(int progress);

    Notification createUpdateNotification(int progress);

    /**
     * @param stringResName name of the string resource that tells the failure
     */
    Notification createFailedNotification(String stringResName);
}
