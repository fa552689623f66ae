/*
 * Turns package broadcasts into tasks on the service thread, so the work leaves the receiver's
 * main-thread call.
 */
package com.vivo.push.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.server.ServiceThread;

/** Package added, removed or replaced: the matching task tells the push service. */
public class RegistrationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts name the package in their data URI, so without data there is nothing
        // to act on.
        if (intent.getData() == null) {
            return;
        }
        // The application context is passed because the receiver's context is only valid during
        // onReceive, while the task runs later.
        Context app = context.getApplicationContext();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            ServiceThread.post(new PackageAddedTask(this, intent, app));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            ServiceThread.post(new PackageRemovedTask(this, intent, app));
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            ServiceThread.post(new PackageReplacedTask(this, intent, app));
        }
    }
}
