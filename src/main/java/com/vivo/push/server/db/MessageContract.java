package com.vivo.push.server.db;

import android.net.Uri;

/** The message provider's authority and table URI. */
public final class MessageContract {
    public static final String AUTHORITY = "com.vivo.vs.push.msg";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message");

    private MessageContract() {
    }
}
