/*
 * Casts its command to RetryCommand and passes the code to MqttRetryHandler; a command of any
 * other type fails with ClassCastException.
 */
package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;
import com.vivo.push.server.mqtt.MqttRetryHandler;

/** Command 1005: the retry policy for the code. */
final class RetryTask extends PushTask {

    RetryTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        MqttRetryHandler.getInstance(context).retry(((RetryCommand) command).getCode());
    }
}
