/*
 * Carries a request to subscribe an app to its push topic through an Intent. fillIntent writes the
 * request id, package name and SDK client list under fixed extra keys, and readIntent restores
 * them, so both sides must use the same keys.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

public final class BindAppCommand extends PushCommand {
    private String requestId;
    private String packageName;
    /**
     * Serialized client list that BindAppTask parses through SubscribeCache only when no package
     * name is set. The two-argument constructor leaves it null.
     */
    private String sdkClients;


    public BindAppCommand(String requestId, String packageName) {
        super(2006);
        this.requestId = requestId;
        this.packageName = packageName;
    }

    public BindAppCommand() {
        super(2006);
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSdkClients() {
        return sdkClients;
    }

    public void setSdkClients(String sdkClients) {
        this.sdkClients = sdkClients;
    }

    @Override
    public void fillIntent(Intent intent) {
        intent.putExtra("req_id", requestId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("sdk_clients", sdkClients);
    }

    @Override
    public void readIntent(Intent intent) {
        requestId = intent.getStringExtra("req_id");
        packageName = intent.getStringExtra("package_name");
        sdkClients = intent.getStringExtra("sdk_clients");
    }

    @Override
    public String toString() {
        return "BindAppCommand";
    }
}
