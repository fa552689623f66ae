/*
 * Carries an int retry code in the "retry_code" extra, which RetryTask hands to MqttRetryHandler.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

/** Command 1005: retry by code (see MqttRetryHandler.retry). */
public final class RetryCommand extends PushCommand {
    private int code;

    public RetryCommand() {
        super(1005);
    }

    public RetryCommand(int code) {
        super(1005);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    protected void fillIntent(Intent intent) {
        intent.putExtra("retry_code", code);
    }

    @Override
    protected void readIntent(Intent intent) {
        // A missing extra reads as 0, the same default the no-argument constructor leaves.
        code = intent.getIntExtra("retry_code", 0);
    }
}
