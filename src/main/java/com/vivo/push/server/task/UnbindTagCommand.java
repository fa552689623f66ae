/*
 * Carries a tag-unbinding request (request id, package name and tag list) through an Intent.
 * fillIntent and readIntent use matching extra keys, and UnbindTagTask reads the result.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

import java.util.ArrayList;

public final class UnbindTagCommand extends PushCommand {
    private String requestId;
    private String packageName;
    /**
     * Holds the tag names to which UnbindTagTask adds the "tag/" prefix. It is null after the
     * no-argument constructor until readIntent fills it.
     */
    private ArrayList<String> tags;

    public UnbindTagCommand(String requestId, String packageName, ArrayList<String> tags) {
        super(2005);
        this.requestId = requestId;
        this.packageName = packageName;
        this.tags = tags;
    }

    public UnbindTagCommand() {
        super(2005);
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
        // Written with putStringArrayListExtra, which matches the getStringArrayListExtra call in
        // readIntent.
        intent.putStringArrayListExtra("tags", tags);
    }

    @Override
    protected void readIntent(Intent intent) {
        requestId = intent.getStringExtra("req_id");
        packageName = intent.getStringExtra("package_name");
        tags = intent.getStringArrayListExtra("tags");
    }

    @Override
    public String toString() {
        return "UnbindTagCommand";
    }
}
