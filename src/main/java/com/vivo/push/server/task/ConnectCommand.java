/*
 * Requests a push-server connection and carries three boolean flags through an Intent:
 * needReRegister, needRetryIps and needConnectImmediately. readIntent defaults each missing flag
 * to false, so a command sent without extras has all three flags off.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

public final class ConnectCommand extends PushCommand {

    private boolean needReRegister;

    private boolean needRetryIps = false;

    private boolean needConnectImmediately = false;

    public ConnectCommand() {
        super(1004);
    }

    public boolean isNeedConnectImmediately() {
        return needConnectImmediately;
    }

    public void setNeedConnectImmediately(boolean needConnectImmediately) {
        this.needConnectImmediately = needConnectImmediately;
    }

    public boolean isNeedReRegister() {
        return needReRegister;
    }

    public void setNeedReRegister(boolean needReRegister) {
        this.needReRegister = needReRegister;
    }

    public boolean isNeedRetryIps() {
        return needRetryIps;
    }

    /**
     * Only sets the flag and never clears it: once marked, the flag stays true for this command
     * and is written into the Intent.
     */
    public void markNeedRetryIps() {
        this.needRetryIps = true;
    }

    @Override
    protected void fillIntent(Intent intent) {
        // readIntent must use the same key strings, or the flags arrive as false.
        intent.putExtra("com.evmerel.push.ikey.NEED_REREG", needReRegister);
        intent.putExtra("com.evmerel.push.ikey.NEED_RERTRY_IPS", needRetryIps);
        intent.putExtra("com.evmerel.push.ikey.NEED_CONNECT_IMMEDIATE", needConnectImmediately);
    }

    @Override
    protected void readIntent(Intent intent) {
        needReRegister = intent.getBooleanExtra("com.evmerel.push.ikey.NEED_REREG", false);
        needRetryIps = intent.getBooleanExtra("com.evmerel.push.ikey.NEED_RERTRY_IPS", false);
        needConnectImmediately =
                intent.getBooleanExtra("com.evmerel.push.ikey.NEED_CONNECT_IMMEDIATE", false);
    }

    @Override
    public String toString() {
        return "ConnectCommand";
    }
}
