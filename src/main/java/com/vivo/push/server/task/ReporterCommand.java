/*
 * Holds a long report code and an optional string map of extras. Both are written to and read from
 * intent extras under fixed keys, so ReporterTask can send them after the command crosses an
 * intent.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

import java.util.HashMap;

/** Command 2012: report code report_code with its extras to the push report host. */
public final class ReporterCommand extends PushCommand {
    private long code;
    private HashMap<String, String> extras;

    public ReporterCommand() {
        super(2012);
    }

    public ReporterCommand(long code) {
        super(2012);
        this.code = code;
    }

    public long getCode() {
        return code;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    @Override
    protected void fillIntent(Intent intent) {
        intent.putExtra("report_code", code);
        intent.putExtra("report_extras", extras);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void readIntent(Intent intent) {
        // A missing code reads as 0, the same value the no-argument constructor leaves.
        code = intent.getLongExtra("report_code", 0L);
        // The extras travel as a Serializable HashMap; when none were set, null is written and
        // read back, and ReporterTask accepts null extras.
        extras = (HashMap<String, String>) intent.getSerializableExtra("report_extras");
    }
}
