/*
 * Initialises PushServer whenever the service is created, then routes each start to the stop path,
 * the default command or the intent dispatcher.
 */
package com.vivo.push.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.push.server.CommandServerExecutor;
import com.vivo.push.server.PushServer;
import com.vivo.push.util.Logger;

/**
 * The push service (action com.vivo.pushservice.action.METHOD): each intent is a command for
 * CommandServerExecutor; extra extra_stop_service_flag=1 stops the service.
 */
public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        PushServer.getInstance().init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent is what a restart of a sticky service delivers, so the default command
            // runs.
            CommandServerExecutor.executeDefault();
        } else if (intent.getIntExtra("extra_stop_service_flag", 0) == 1) {
            Logger.d("PushService", "stop service");
            stopSelf();
            // Not sticky after a stop, so the system does not restart the service. Other starts
            // return START_STICKY, and a later restart then arrives with a null intent.
            return START_NOT_STICKY;
        } else {
            CommandServerExecutor.dispatchIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
