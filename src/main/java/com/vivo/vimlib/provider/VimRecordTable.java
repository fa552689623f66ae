package com.vivo.vimlib.provider;

import android.net.Uri;

/**
 * The message records, one row per stored message and owner.
 */
public class VimRecordTable {
    public static final String TABLE_NAME = "vim_record";
    public static final Uri CONTENT_URI = Uri.parse("content://" + VimProvider.AUTHORITY + "/" + TABLE_NAME);
}
