/*
 * Carries the replaced package's name in a single intent extra, so the event can travel as an
 * intent and be restored from it.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

/** Command 1008: package package_name was replaced. */
public final class PackageReplaceCommand extends PushCommand {
    private String packageName;

    public PackageReplaceCommand() {
        super(1008);
    }

    public PackageReplaceCommand(String packageName) {
        super(1008);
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
        // Must use the key fillIntent writes; when the extra is missing the name is null, matching
        // the no-argument constructor.
        packageName = intent.getStringExtra("package_name");
    }
}
