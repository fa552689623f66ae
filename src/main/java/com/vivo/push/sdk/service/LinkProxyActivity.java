package com.vivo.push.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A window-less trampoline: starts the service intent it carries (extra "link_intent") from the
 * foreground, where a background start is not allowed, and finishes.
 */
public class LinkProxyActivity extends Activity {

    public static void start(Context context, Intent serviceIntent) {
        Intent intent = new Intent(context, LinkProxyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("link_intent", serviceIntent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent serviceIntent = getIntent().getParcelableExtra("link_intent");
        if (serviceIntent != null) {
            startService(serviceIntent);
        }
        finish();
    }
}
