package com.vivo.push.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes commands for this package's receiver that come as a service start (action RECEIVE, extra
 * command_type=reflect_receiver) and hands them to CommandWorker.
 */
public class CommandService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "reflect_receiver".equals(intent.getStringExtra("command_type"))) {
            CommandWorker.getInstance().handle(this, intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
