package com.vivo.push.client.command;

import android.content.Intent;

/**
 * A command the push service sends to a client package with action
 * com.vivo.pushservice.action.RECEIVE; extra "command" holds its type. Types: 1 app subscribe
 * result, 2 alias/tag subscribe result, 3 app unsubscribe result, 4 alias/tag unsubscribe result,
 * 5 subscribe state, 6 publish result, 7 pass-through message, 8 notification, 9 notification
 * clicked, 20 undo message.
 */
public abstract class ClientCommand {
    public static final String EXTRA_TYPE = "command";
    private final int type;
    private String content;

    protected ClientCommand(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public void writeToIntent(Intent intent) {
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra("content", content);
    }

    public void readFromIntent(Intent intent) {
        content = intent.getStringExtra("content");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + type + ")";
    }
}
