/*
 * Holds a subscribe-type result for a client package (app id, client id, result code, request id,
 * succeeded and failed topics) and copies it to and from intent extras under fixed keys.
 * Subclasses reuse every field and only choose their type.
 */
package com.vivo.push.client.command;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Result of subscribing topics for a client package: result code 0 success, 1 already
 * subscribed, negative failure.
 */
public class SubscribeCommand extends ClientCommand {
    private String appId;
    private String clientId;
    private int resultCode;
    private String requestId;
    private ArrayList<String> successTopics;
    private ArrayList<String> failedTopics;

    /**
     * The plain class is type 2, the alias/tag subscribe result.
     */
    public SubscribeCommand() {
        this(2);
    }

    /**
     * Subclasses pass 1, 3, 4 or 6 here.
     */
    protected SubscribeCommand(int type) {
        super(type);
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * clientId and requestId have no getters here; they are only written to and read from the
     * intent.
     */
    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final ArrayList<String> getSuccessTopics() {
        return successTopics;
    }

    public final void setSuccessTopics(ArrayList<String> successTopics) {
        this.successTopics = successTopics;
    }

    public final ArrayList<String> getFailedTopics() {
        return failedTopics;
    }

    public final void setFailedTopics(ArrayList<String> failedTopics) {
        this.failedTopics = failedTopics;
    }

    @Override
    public void writeToIntent(Intent intent) {
        super.writeToIntent(intent);
        intent.putExtra("app_id", appId);
        intent.putExtra("client_id", clientId);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("req_id", requestId);
        intent.putStringArrayListExtra("success_topics", successTopics);
        intent.putStringArrayListExtra("failed_topics", failedTopics);
    }

    @Override
    public void readFromIntent(Intent intent) {
        super.readFromIntent(intent);
        appId = intent.getStringExtra("app_id");
        clientId = intent.getStringExtra("client_id");
        // A missing result_code reads as 0, which by the codes above means success.
        resultCode = intent.getIntExtra("result_code", 0);
        requestId = intent.getStringExtra("req_id");
        // Either topic list is null when its extra is absent.
        successTopics = intent.getStringArrayListExtra("success_topics");
        failedTopics = intent.getStringArrayListExtra("failed_topics");
    }
}
