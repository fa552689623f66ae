/*
 * Tells a client package its app topic's subscribe state as type 5, adding an int "state" extra to
 * the base fields.
 */
package com.vivo.push.client.command;

import android.content.Intent;

/** Subscribe state of a client package's app topic (2: subscribe failed). */
public final class SubscribeStateCommand extends ClientCommand {
    private int state;

    public SubscribeStateCommand() {
        super(5);
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void writeToIntent(Intent intent) {
        super.writeToIntent(intent);
        intent.putExtra("state", state);
    }

    @Override
    public void readFromIntent(Intent intent) {
        super.readFromIntent(intent);
        // A missing state reads as 0.
        state = intent.getIntExtra("state", 0);
    }
}
