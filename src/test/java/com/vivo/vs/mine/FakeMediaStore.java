/*
 * A content provider backed by an in-memory SQLite table stands in for the media store in the
 * picker's tests. `onCreate` makes the `images` table, and `addImage` writes a small file and
 * inserts its row in one fixed folder. `query` looks up one row when the URI ends in digits;
 * otherwise it runs the caller's selection wrapped in parentheses with the caller's sort order.
 * Insert, delete and update change nothing.
 */
package com.vivo.vs.mine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's image store (MediaStore, authority "media") for the picker's tests: one folder of
 * images, each a small file. Like the platform's, it puts the selection in parentheses.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Made in `onCreate`, so it lives exactly as long as the provider, and `addImage` must run
     * after the provider is set up.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A `null` path gives an in-memory database, empty for each provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_modified INTEGER, mime_type TEXT)");
        return true;
    }

    /** An image file of the "Camera" folder; returns its MediaStore id. */
    public long addImage(File dir, String name) throws IOException {
        // Writes a seven-byte file beside the row, so the `_data` path points at a real file.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        // Every image gets bucket 7, "Camera", so the picker sees one folder.
        values.put("bucket_id", 7);
        values.put("bucket_display_name", "Camera");
        // Stored in seconds, not milliseconds.
        values.put("date_modified", System.currentTimeMillis() / 1000);
        values.put("mime_type", "image/jpeg");
        // Because `_id` is an `INTEGER PRIMARY KEY`, the row id that `insert` returns is the
        // image's `_id`.
        return db.insert("images", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String id = uri.getLastPathSegment();
        // A URI ending in digits, such as one ending `/3`, fetches row 3 by `_id`; the caller's
        // selection and sort order are ignored.
        if (TextUtils.isDigitsOnly(id)) {
            return db.query("images", projection, "_id = ?", new String[]{id}, null, null, null);
        }
        // A `null` selection stays `null` and returns all rows; any other is wrapped, so `a OR b`
        // becomes `(a OR b)`.
        return db.query("images", projection, selection == null ? null : "(" + selection + ")", args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports `image/jpeg`, matching the only type `addImage` stores.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes from the app are not stored; rows come only from `addImage`.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
