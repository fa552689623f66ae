/*
 * Turns a ReporterCommand into request parameters, the extras plus the code, and posts them to the
 * report host through a ConnectTask.
 */
package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;
import com.vivo.push.config.PushRequestParams;
import com.vivo.push.config.connect.ConnectTask;

import java.util.HashMap;

/** Command 2012: sends the report (code and extras) to the push report host. */
final class ReporterTask extends PushTask {

    ReporterTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        ReporterCommand report = (ReporterCommand) command;
        HashMap<String, String> params = new HashMap<>();
        if (report.getExtras() != null) {
            params.putAll(report.getExtras());
        }
        // Put after the extras, so an extra named "code" is overwritten by the command's code; for
        // example, code 7 is sent as "7".
        params.put("code", String.valueOf(report.getCode()));
        new ConnectTask(context, PushRequestParams.pushUrl, params).execute();
    }
}
