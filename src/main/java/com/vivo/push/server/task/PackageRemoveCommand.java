/*
 * Carries the removed package's name in one intent extra, so the event survives being sent as an
 * intent and rebuilt from it.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

/** Command 1007: package package_name was removed. */
public final class PackageRemoveCommand extends PushCommand {
    private String packageName;

    public PackageRemoveCommand() {
        super(1007);
    }

    public PackageRemoveCommand(String packageName) {
        super(1007);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    protected void fillIntent(Intent intent) {
        intent.putExtra("package_name", packageName);
    }

    @Override
    protected void readIntent(Intent intent) {
        // Reads the same "package_name" key fillIntent writes; an intent without it leaves the
        // name null, as the no-argument constructor does.
        packageName = intent.getStringExtra("package_name");
    }
}
