/*
 * Carries the system version string for a version-topic subscription and moves it through an
 * Intent under one extra key.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

public final class BindSystemVersionCommand extends PushCommand {

    public BindSystemVersionCommand() {
        super(1000);
    }

    /**
     * Null until it is set or read from an Intent. An empty or null value makes
     * BindSystemVersionTask log an error and stop.
     */
    private String systemVersion;

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    @Override
    protected void fillIntent(Intent intent) {
        intent.putExtra("sver", systemVersion);
    }


    @Override
    protected void readIntent(Intent intent) {
        this.systemVersion = intent.getStringExtra("sver");
    }

    @Override
    public String toString() {
        return "BindSystemVersionCommand";
    }
}
