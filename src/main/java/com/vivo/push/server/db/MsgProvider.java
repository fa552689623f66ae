/*
 * Exposes a single SQLite table named message through a content provider, serving the whole table
 * at the message path and one row at message/<id>. Each data operation first obtains the database
 * helper from PushDatabase, lazily, and keeps it in a field. It then uses the URI matcher built in
 * onCreate to choose between table-wide and single-row handling. Finally it registers or
 * broadcasts a change notification through the content resolver, so observers of the URI see
 * updates. Unknown URIs raise IllegalArgumentException, while a helper that cannot be obtained
 * yields null or -1 instead of an error.
 */
package com.vivo.push.server.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.push.util.DebugLog;

import java.util.HashMap;

public class MsgProvider extends ContentProvider {
    /**
     * Stays null until the first data operation; it is only assigned when PushDatabase returns a
     * helper, so a failed lookup is retried on the next call.
     */
    private MessageDbHelper dbHelper;
    private UriMatcher uriMatcher;
    /**
     * Built once in onCreate, with each of the eleven table columns mapping to itself, so the
     * query builder resolves requested columns against this fixed set.
     */
    private HashMap<String, String> projectionMap;
    private Context context;

    @Override
    public boolean onCreate() {
        context = getContext();
        // Code 1 matches the whole message table and code 2 matches message followed by a numeric
        // id; every operation switches on these two codes.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(MessageContract.AUTHORITY, "message", 1);
        uriMatcher.addURI(MessageContract.AUTHORITY, "message/#", 2);
        projectionMap = new HashMap<>();
        for (String column : new String[]{"_id", "user", "type", "msgid", "appid", "read", "reachtimestamp",
                "realtimestamp", "invalidtimeinterval", "coolingtimeinterval", "data"}) {
            projectionMap.put(column, column);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        DebugLog.log("db query" + uri);
        if (dbHelper == null) {
            dbHelper = PushDatabase.getDbOpenHelper(context);
            if (dbHelper == null) {
                return null;
            }
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("message");
        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setProjectionMap(projectionMap);
                break;
            case 2:
                qb.setProjectionMap(projectionMap);
                // The id condition goes into the builder's own WHERE, which comes before the
                // caller's selection in the generated SQL, so the id argument must precede the
                // caller's arguments; for message/7 with selection read=? and args [0], the final
                // arguments are [7, 0].
                qb.appendWhere("_id=?");
                String[] idArg = new String[]{uri.getLastPathSegment()};
                selectionArgs = selectionArgs == null ? idArg
                        : DatabaseUtils.appendSelectionArgs(idArg, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Without a caller sort order, rows are ordered by the data column using localized
        // collation.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "data COLLATE LOCALIZED ASC";
        }
        // The limit query parameter is passed straight to the builder, so message?limit=5 returns
        // at most five rows, and an absent parameter gives null, meaning no limit.
        Cursor c = qb.query(dbHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder, uri.getQueryParameter("limit"));
        // 注册监测数据
        c.setNotificationUri(context.getContentResolver(), uri);
        // 返回游标
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Returns a directory MIME type for the table URI and an item type for a single-row URI.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.example.android.scheduler";
            case 2:
                return "vnd.android.cursor.item/vnd.example.android.scheduler";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        DebugLog.log("db insert" + uri);
        if (dbHelper == null) {
            dbHelper = PushDatabase.getDbOpenHelper(context);
            if (dbHelper == null) {
                return null;
            }
        }
        // Inserts are accepted only on the table URI; an id-bearing URI is rejected.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values;
        // The values are copied so the caller's ContentValues is left untouched when the default
        // below is added.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // A row without a data value gets an empty string for it.
        if (!values.containsKey("data")) {
            values.put("data", "");
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert("message",
                null,
                values);
        // 如果ID大于0，说明插入成功
        if (rowId > 0) {
            // SQLiteDatabase.insert returns -1 on failure, so only a positive id reaches here; the
            // returned and notified URI is built from the contract's content URI plus that id, not
            // from the incoming URI.
            Uri noteUri = ContentUris.withAppendedId(MessageContract.CONTENT_URI, rowId);
            context.getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        DebugLog.log("db delete" + uri);
        if (dbHelper == null) {
            dbHelper = PushDatabase.getDbOpenHelper(context);
            if (dbHelper == null) {
                // Unlike query and insert, delete and update report an unavailable helper as -1
                // rather than null.
                return -1;
            }
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete("message",
                        where,
                        whereArgs);
                break;

            case 2:
                // For a single-row URI the path id is ANDed with any caller condition, so
                // message/7 with where read=1 deletes row 7 only if it is read; the id is inlined
                // into the SQL, so whereArgs fill only the caller's placeholders.
                count = db.delete("message",
                        DatabaseUtils.concatenateWhere("_id = " + ContentUris
                                .parseId(uri), where),
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified with the request URI even when count is zero.
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        DebugLog.log("db update" + uri);
        if (dbHelper == null) {
            dbHelper = PushDatabase.getDbOpenHelper(context);
            if (dbHelper == null) {
                return -1;
            }
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.update("message", values, where, whereArgs);
                break;
            case 2:
                // Same id handling as delete: the path id is inlined and ANDed with the caller's
                // where clause.
                count = db.update("message",
                        values,
                        DatabaseUtils.concatenateWhere("_id = " + ContentUris
                                .parseId(uri), where),
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }
}
