package com.vivo.push.client;

import android.content.Context;
import android.content.Intent;

/**
 * Client API of the push SDK. Calls go to this package's push service
 * (com.vivo.push.sdk.service.PushService, action METHOD) as commands; the service answers through
 * the package's PushMessageReceiver, which records whether the app is subscribed.
 */
public final class PushManager {
    private static PushManager instance;
    private final Context context;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    /** Starts the push service: init (command 0) loads the server config, registers and connects. */
    public void startWork() {
        context.startService(commandIntent(0));
    }

    /** Subscribes this app (bind app, command 2006) for its messages. */
    public void bind() {
        Intent intent = commandIntent(2006);
        intent.putExtra("req_id", String.valueOf(System.currentTimeMillis()));
        intent.putExtra("package_name", context.getPackageName());
        context.startService(intent);
    }

    /** Whether the push service last reported this app's subscription as made. */
    public boolean isEnablePush() {
        return context.getSharedPreferences("com.vivo.push.client", Context.MODE_PRIVATE).getBoolean("enabled", false);
    }

    public void setEnablePush(boolean enabled) {
        context.getSharedPreferences("com.vivo.push.client", Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
    }

    private Intent commandIntent(int command) {
        Intent intent = new Intent("com.vivo.pushservice.action.METHOD");
        intent.setClassName(context.getPackageName(), "com.vivo.push.sdk.service.PushService");
        intent.putExtra("command", command);
        return intent;
    }
}
