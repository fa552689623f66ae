/*
 * Carries one package name in an intent extra, so the package-added event can be sent as a command
 * and rebuilt on the receiving side.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

/** Command 1006: package package_name was installed. */
public final class PackageAddCommand extends PushCommand {
    private String packageName;

    public PackageAddCommand() {
        super(1006);
    }

    public PackageAddCommand(String packageName) {
        super(1006);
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
        // The no-argument constructor leaves the name null until this fills it from the key
        // fillIntent writes; a missing extra gives null.
        packageName = intent.getStringExtra("package_name");
    }
}
