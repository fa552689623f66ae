package com.vivo.vimlib.provider;

import android.net.Uri;

/**
 * The conversation list, one row per peer (target_id) and owner.
 */
public class VimConversationTable {
    public static final String TABLE_NAME = "vim_conversation";
    public static final Uri CONTENT_URI = Uri.parse("content://" + VimProvider.AUTHORITY + "/" + TABLE_NAME);
}
