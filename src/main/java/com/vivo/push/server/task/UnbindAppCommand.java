/*
 * Carries an app-unsubscription request through an Intent. The request id, package name and
 * serialized SDK client list are written by fillIntent and read back by readIntent under the same
 * extra keys.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

public final class UnbindAppCommand extends PushCommand {
    private String requestId;
    private String packageName;
    /**
     * When set, UnbindAppTask uses this list in preference to the package name. The two-argument
     * constructor leaves it null.
     */
    private String sdkClients;


    /**
     * Sets only the id and the package; the client list has to be added through setSdkClients if
     * it is needed.
     */
    public UnbindAppCommand(String requestId, String packageName) {
        super(2007);
        this.requestId = requestId;
        this.packageName = packageName;
    }

    public UnbindAppCommand() {
        super(2007);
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
    protected void fillIntent(Intent intent) {
        intent.putExtra("req_id", requestId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("sdk_clients", sdkClients);
    }

    @Override
    protected void readIntent(Intent intent) {
        requestId = intent.getStringExtra("req_id");
        packageName = intent.getStringExtra("package_name");
        sdkClients = intent.getStringExtra("sdk_clients");
    }

    @Override
    public String toString() {
        return "UnbindAppCommand";
    }
}
