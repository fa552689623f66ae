/*
 * Carries the bind request between processes as Intent extras: the three-argument constructor
 * builds it for sending and fillIntent writes the values, while the no-argument constructor makes
 * an empty shell that readIntent fills on arrival.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

import java.util.ArrayList;

/**
 * Command 2002 (bind alias). It carries a request id, the target package and the alias list. Its extra keys
 * must stay identical in fillIntent and readIntent.
 */
public final class BindAliasCommand extends PushCommand {
    private String requestId;
    private String packageName;
    private ArrayList<String> tags;

    /**
     * The list is kept by reference, not copied.
     */
    public BindAliasCommand(String requestId, String packageName, ArrayList<String> tags) {
        super(2002);
        this.requestId = requestId;
        this.packageName = packageName;
        this.tags = tags;
    }

    /**
     * Fields stay null until readIntent runs, so the getters return null before that.
     */
    public BindAliasCommand() {
        super(2002);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRequestId() {
        return requestId;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    @Override
    protected void fillIntent(Intent intent) {
        intent.putExtra("req_id", requestId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("tags", tags);
    }

    @Override
    protected void readIntent(Intent intent) {
        requestId = intent.getStringExtra("req_id");
        packageName = intent.getStringExtra("package_name");
        // Returns null when the extra is missing, so callers must allow a null list.
        tags = intent.getStringArrayListExtra("tags");
    }

    @Override
    public String toString() {
        return "BindAliasCommand";
    }
}
