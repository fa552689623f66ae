/*
 * Runs pass-through messages into the app's own receiver class. handle runs on the caller's
 * thread: it reads the command, resolves the receiver class through the package manager, and
 * instantiates it there. Only the reflective onMessage call is posted to one lazily created worker
 * thread, so those calls run one at a time in post order.
 */
package com.vivo.push.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.push.client.command.PenetrateCommand;
import com.vivo.push.util.Logger;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Calls the package's PushMessageReceiver (the receiver of action RECEIVE) by reflection on a
 * worker thread: a pass-through message goes to onMessage(Context, String).
 */
final class CommandWorker {
    private static CommandWorker instance;
    private final Handler handler;

    private CommandWorker() {
        HandlerThread thread = new HandlerThread("push-command-worker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Synchronised so that concurrent first calls create only one worker thread.
     */
    static synchronized CommandWorker getInstance() {
        if (instance == null) {
            instance = new CommandWorker();
        }
        return instance;
    }

    void handle(Context context, Intent intent) {
        PenetrateCommand command = new PenetrateCommand();
        command.readFromIntent(intent);
        // The query is limited to this package, and only the first matching receiver is used.
        Intent query = new Intent("com.vivo.pushservice.action.RECEIVE").setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, PackageManager.GET_META_DATA);
        if (receivers == null || receivers.isEmpty()) {
            Logger.e("CommandWorker", "no push receiver in " + context.getPackageName());
            return;
        }
        try {
            // Needs a public no-argument constructor and a public onMessage(Context, String); any
            // reflection failure is logged and the message is dropped.
            Object receiver = Class.forName(receivers.get(0).activityInfo.name).newInstance();
            Method method = receiver.getClass().getMethod("onMessage", Context.class, String.class);
            // The application context is passed because the service context that arrives here may
            // be gone by the time the task runs.
            handler.post(new MethodInvokeTask(this, method, receiver, new Object[]{context.getApplicationContext(), command.getContent()}));
        } catch (Exception e) {
            Logger.logException("CommandWorker", "reflect e: ", e);
        }
    }
}
