/*
 * Stores trace sessions and events in one SQLite table through the shared report-data helper, and
 * rebuilds rows into TraceRecord objects via TraceFactory. Instances are neither singletons nor
 * synchronized, but each one uses the same helper singleton, so all of them share one database.
 * Inserts write the generated _id back onto each record, which lets later events point at a
 * session through parent_id. Queries sort by created_at, then _id, and take an optional row limit.
 * The count and query methods log failures and return -1 or an empty list, while insert and the
 * delete methods let database exceptions propagate.
 */
package com.vivo.analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.trace.TraceFactory;
import com.vivo.analytics.trace.TraceRecord;
import com.vivo.analytics.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sessions (type 1) and events (type 2) of the trace table in DataReportDB.db; an event's
 * parent_id is its session's _id, and created_at is the record's time.
 */
public final class TraceStore {
    private static final String TAG = "TraceStore";
    private static final String TABLE = ReportDataDbHelper.TraceTable.TRACE.getTableName();
    private final ReportDataDbHelper mDbHelper;

    public TraceStore(Context context) {
        mDbHelper = ReportDataDbHelper.getInstance(context);
    }

    public void open() {
        // Opens the writable database ahead of the first read or write so that later calls reuse
        // it.
        mDbHelper.getWritableDatabase();
    }

    /** Closes the database; the next call opens it again. */
    public void flush() {
        // Because the helper is shared, this closes the database for every TraceStore at once.
        mDbHelper.close();
    }

    public int queryCount(ReportDataDbHelper.TraceTable table) {
        Cursor cursor = null;
        try {
            // The table comes from the argument rather than TABLE, so any trace table can be
            // counted; table names cannot be bound as arguments, hence the concatenation.
            cursor = mDbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table.getTableName(), null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            LogUtil.e(TAG, "count failed", e);
            // Returning -1 keeps a failure distinguishable from an empty table, which gives 0.
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores the records in order and gives each its new _id; returns how many were stored, 0 when
     * the disk is full.
     */
    public int insert(List<? extends TraceRecord> records) {
        // Free space is checked once for the whole batch, not before each row.
        if (!mDbHelper.hasEnoughSpace()) {
            LogUtil.e(TAG, "no space left for trace records");
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        for (TraceRecord record : records) {
            ContentValues values = new ContentValues();
            values.put(ReportDataDbHelper.DATA_COLUMN, record.getData());
            values.put(ReportDataDbHelper.PARENT_ID_COLUMN, record.getParentId());
            values.put(ReportDataDbHelper.TYPE_COLUMN, record.getType());
            values.put(ReportDataDbHelper.CREATED_AT_COLUMN, record.getTime());
            // A failed insert returns -1. That record keeps its previous id and is not counted, so
            // e.g. three records with one failure return 2.
            long id = db.insert(TABLE, null, values);
            if (id > 0) {
                // The generated row id is narrowed to int to fit TraceRecord's id.
                record.setId((int) id);
                count++;
            }
        }
        return count;
    }

    public int deleteById(int id) {
        return mDbHelper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the events (not sessions) from start to end, both included. */
    public int deleteByTimeRange(long start, long end) {
        // Restricting to type 2 leaves sessions in place. Unlike queryEvents, the end bound here
        // is included.
        return mDbHelper.getWritableDatabase().delete(TABLE,
                ReportDataDbHelper.TYPE_COLUMN + " = 2 AND " + ReportDataDbHelper.CREATED_AT_COLUMN + " BETWEEN ? AND ?",
                new String[]{String.valueOf(start), String.valueOf(end)});
    }

    /** Events from start (included) to end (excluded), oldest first; limit -1 means all. */
    public List<? extends TraceRecord> queryEvents(long start, long end, int limit) {
        // The range is half-open: start 100 and end 200 match 100 through 199, so back-to-back
        // windows [100,200) and [200,300) never share a row.
        return query(ReportDataDbHelper.TYPE_COLUMN + " = 2 AND " + ReportDataDbHelper.CREATED_AT_COLUMN
                + " >= ? AND " + ReportDataDbHelper.CREATED_AT_COLUMN + " < ?",
                new String[]{String.valueOf(start), String.valueOf(end)}, limit);
    }

    /** Records of one type, oldest first; limit -1 means all. */
    public List<? extends TraceRecord> queryByType(int type, int limit) {
        return query(ReportDataDbHelper.TYPE_COLUMN + " = ?", new String[]{String.valueOf(type)}, limit);
    }

    private List<TraceRecord> query(String where, String[] args, int limit) {
        // The result is never null; it is empty when nothing matches or the query fails.
        List<TraceRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDbHelper.getReadableDatabase().query(TABLE, null, where, args, null, null,
                    ReportDataDbHelper.CREATED_AT_COLUMN + " ASC, _id ASC", limit < 0 ? null : String.valueOf(limit));
            while (cursor.moveToNext()) {
                TraceRecord record = TraceFactory.create(cursor.getInt(cursor.getColumnIndex(ReportDataDbHelper.TYPE_COLUMN)));
                // A type TraceFactory does not handle yields null and the row is skipped, so fewer
                // records than the limit may come back.
                if (record == null) {
                    continue;
                }
                record.setId(cursor.getInt(cursor.getColumnIndex(ReportDataDbHelper.ID_COLUMN)));
                record.setParentId(cursor.getInt(cursor.getColumnIndex(ReportDataDbHelper.PARENT_ID_COLUMN)));
                record.setData(cursor.getString(cursor.getColumnIndex(ReportDataDbHelper.DATA_COLUMN)));
                record.setTime(cursor.getLong(cursor.getColumnIndex(ReportDataDbHelper.CREATED_AT_COLUMN)));
                records.add(record);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }
}
