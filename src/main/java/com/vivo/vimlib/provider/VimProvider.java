/*
 * Maps content URIs straight onto SQLite calls for the two IM tables without a URI matcher. The
 * first path segment is checked against both table names and then used as the table. Every call
 * fetches the shared helper, so reads and writes go through the same database object as
 * transactions opened on it elsewhere.
 */
package com.vivo.vimlib.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves VimRecordTable and VimConversationTable (the first path segment names the table) on
 * the shared VimLibSqliteOpenHelper, so a transaction the caller opened on the helper covers these
 * writes. A sort order may end with "limit N".
 */
public class VimProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.vs.vimlib";

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is created on the first query or write through the
        // helper.
        return true;
    }

    private VimLibSqliteOpenHelper helper() {
        return VimLibSqliteOpenHelper.getInstance(getContext());
    }

    private static String table(Uri uri) {
        // A URI with no path segments throws IndexOutOfBoundsException here, before the name check
        // below.
        String table = uri.getPathSegments().get(0);
        if (!VimRecordTable.TABLE_NAME.equals(table) && !VimConversationTable.TABLE_NAME.equals(table)) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No group-by or having clause is used. sortOrder goes to SQLite as the ORDER BY text, so
        // a trailing "limit N" ends up in the SQL.
        return helper().getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper().getWritableDatabase().insert(table(uri), null, values);
        // SQLite's insert returns -1 on failure, which becomes a null URI; otherwise the row id is
        // appended, as in .../vim_record/42.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper().getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper().getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
