/*
 * Carries the package name of the service to stop through an Intent under the "package_name"
 * extra.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

/**
 * Description： 客户端停止服务命令
 */
public final class StopServiceCommand extends PushCommand {

    public StopServiceCommand(String packageName) {
        super(2008);
        this.packageName = packageName;
    }

    /**
     * May be null when the command is built with the no-argument constructor. In that case
     * StopServiceTask targets the current process's own package.
     */
    private String packageName;

    public StopServiceCommand() {
        super(2008);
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
        packageName = intent.getStringExtra("package_name");
    }

    @Override
    public String toString() {
        return "StopServiceCommand";
    }
}
