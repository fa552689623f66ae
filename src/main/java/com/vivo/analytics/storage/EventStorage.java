/*
 * Keeps delayed single-event payloads as rows of one SQLite table and hands them back in the order
 * they were added. A single process-wide instance wraps the shared database helper. Every public
 * method is synchronized on that instance, so inserts, reads and deletes never interleave.
 * Database errors are logged and swallowed. A failed write changes nothing, and a failed read
 * returns whatever rows were collected before the failure, or null.
 */
package com.vivo.analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.single.CacheRecord;
import com.vivo.analytics.util.LogUtil;

import java.util.ArrayList;

/**
 * The queue of delayed single events in SingleEventDB.db, oldest first.
 */
public final class EventStorage {
    private static final String TAG = "EventStorage";
    private static final String TABLE = SingleEventDbHelper.SingleEventTable.SINGLE_EVENT.getTableName();
    private static EventStorage sInstance;
    private final SingleEventDbHelper mDbHelper;

    private EventStorage(Context context) {
        mDbHelper = SingleEventDbHelper.getInstance(context);
    }

    public static synchronized EventStorage getInstance(Context context) {
        if (sInstance == null) {
            // The first Context passed in is the one the helper is built from; later calls ignore
            // their argument.
            sInstance = new EventStorage(context);
        }
        return sInstance;
    }

    public synchronized void insertRecord(String task) {
        ContentValues values = new ContentValues();
        values.put(SingleEventDbHelper.TASK_COLUMN, task);
        // Every row written here gets event type 0.
        values.put(SingleEventDbHelper.EVENT_TYPE_COLUMN, 0);
        // This millisecond stamp is the sort key for queryRecords and the range key for
        // deleteRecords.
        values.put(SingleEventDbHelper.TIME_COLUMN, System.currentTimeMillis());
        try {
            mDbHelper.getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "insert failed", e);
        }
    }

    /**
     * All queued records in the order they were added; null when there are none.
     */
    public synchronized ArrayList<CacheRecord> queryRecords() {
        ArrayList<CacheRecord> records = null;
        Cursor cursor = null;
        try {
            // Sorting by _id after time keeps insertion order when two inserts share the same
            // millisecond.
            cursor = mDbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null,
                    SingleEventDbHelper.TIME_COLUMN + " ASC, _id ASC");
            while (cursor.moveToNext()) {
                // The list is only created once a row exists, which is how an empty table yields
                // null; callers must check for null before iterating.
                if (records == null) {
                    records = new ArrayList<>();
                }
                CacheRecord record = new CacheRecord();
                record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                record.setContent(cursor.getString(cursor.getColumnIndex(SingleEventDbHelper.TASK_COLUMN)));
                // The stored millis come back as their text form, e.g. 1234 becomes "1234".
                record.setTime(cursor.getString(cursor.getColumnIndex(SingleEventDbHelper.TIME_COLUMN)));
                records.add(record);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "query failed", e);
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws midway.
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    public synchronized void deleteRecord(int id) {
        delete("_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the records added from firstTime to lastTime, both included.
     */
    public synchronized void deleteRecords(long firstTime, long lastTime) {
        delete(SingleEventDbHelper.TIME_COLUMN + " BETWEEN ? AND ?",
                new String[]{String.valueOf(firstTime), String.valueOf(lastTime)});
    }

    /** Deletes every queued record. */
    public synchronized void clearRecords() {
        delete(null, null);
    }

    /** Deletes the database file; the next use creates it again. */
    public synchronized void clearAll() {
        mDbHelper.deleteDatabase();
    }

    /**
     * The public delete methods share this helper and already hold the instance lock. A null where
     * clause removes every row. Failures are only logged, so callers cannot tell whether anything
     * was deleted.
     */
    private void delete(String where, String[] args) {
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            db.delete(TABLE, where, args);
        } catch (Exception e) {
            LogUtil.e(TAG, "delete failed", e);
        }
    }
}
