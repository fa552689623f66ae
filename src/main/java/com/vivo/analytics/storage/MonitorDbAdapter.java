/*
 * Keeps monitor report tasks in a local SQLite table through MonitorEventDbHelper and caches the
 * table's row count in monitorCount. Inserts raise the cached count by one. Deletes and trims
 * recount the table with SELECT COUNT(*). Each query, insert and delete opens the database through
 * the helper and closes it again in a finally block, so no connection stays open between calls.
 * clearAll removes the database file and resets the count to 0.
 */
package com.vivo.analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.analytics.single.CacheRecord;
import com.vivo.analytics.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class MonitorDbAdapter {
  private static final String LOG_TAG = "MonitorDbApdater";
  /**
   * Cached row count, where -1 means not yet counted. While it is -1, addReportTask recounts
   * instead of incrementing, and trimMonitorData always runs.
   */
  private int monitorCount = -1;
  private final MonitorEventDbHelper dbHelper;

  public MonitorDbAdapter(Context context) {
    LogUtil.d(LOG_TAG, "MonitorDbApdater() enter ");
    dbHelper = new MonitorEventDbHelper(context);
  }

  /**
   * The removed-row count is only logged. The cached count is rebuilt from the table rather than
   * reduced by this number.
   */
  private void checkForUpload(int deleteCount) {
    LogUtil.d(LOG_TAG, "checkForUpload() enter, deleteCount: " + deleteCount);
    refreshMonitorCount();
    LogUtil.d(LOG_TAG, "mDBTotalCount: " + monitorCount);
  }

  /**
   * On a query failure the previous value, possibly -1, is kept. It closes the helper itself, so a
   * caller that goes on using the database reopens it through getWritableDatabase.
   */
  private void refreshMonitorCount() {
    LogUtil.d(LOG_TAG, "refreshMonitorCount() ");
    String tableName = MonitorEventDbHelper.MonitorEventTable.MONITOR_EVENT.getTableName();
    Cursor cursor = null;
    try {
      cursor = dbHelper.getWritableDatabase()
          .rawQuery("SELECT COUNT(*) FROM " + tableName, null);
      if (cursor != null && cursor.moveToFirst()) {
        monitorCount = cursor.getInt(0);
      }
    } catch (Exception e) {
      LogUtil.e(LOG_TAG,
          "Could not get data count from table " + tableName + ". Re-initializing database.",
          e);
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
      closeDatabase();
    }
  }

  private void closeDatabase() {
    try {
      dbHelper.close();
    } catch (Exception e) {
    }
  }

  public final int getMonitorCount() {
    return monitorCount;
  }

  /**
   * Stores one task with event type 1 and the current time, then returns the cached count. insert
   * yields the new row id, or -1 on failure, so only a positive id changes the count. With
   * monitorCount 5, a successful insert returns 6. If the count was -1, the table is recounted
   * instead. A failed insert leaves the count unchanged, so -1 can come back.
   */
  public final int addReportTask(String task) {
    int insertWithOnConflict;
    LogUtil.d(LOG_TAG, "addReportTasks() tasks:" + task + " eventType: 1");
    ContentValues contentValues = new ContentValues();
    contentValues.put(MonitorEventDbHelper.TASK_COLUMN, task);
    contentValues.put(MonitorEventDbHelper.EVENT_TYPE_COLUMN, Integer.valueOf(1));
    contentValues.put(MonitorEventDbHelper.TIME_COLUMN, Long.valueOf(System.currentTimeMillis()));
    try {
      String tableName = MonitorEventDbHelper.MonitorEventTable.MONITOR_EVENT.getTableName();
      insertWithOnConflict = (int) dbHelper.getWritableDatabase()
          .insert(tableName, null, contentValues);
      if (insertWithOnConflict > 0) {
        if (monitorCount == -1) {
          refreshMonitorCount();
        } else {
          monitorCount++;
        }
      }
      LogUtil.d(LOG_TAG,
          "insertCount: " + insertWithOnConflict + " mDBTotalCount: " + monitorCount);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, e);
    } finally {
      closeDatabase();
    }
    return monitorCount;
  }

  /**
   * Returns up to limit rows as CacheRecord objects, newest single_time first, with the time read
   * as a string. The result is null rather than an empty list when no row matches or the query
   * throws.
   */
  public final ArrayList<CacheRecord> querySingleTasks(long limit) {
    Cursor rawQuery = null;
    LogUtil.d(LOG_TAG, "querySingleTasks() enter ..... ");
    ArrayList<CacheRecord> mTaskList = null;
    try {
      rawQuery = dbHelper.getReadableDatabase()
          .rawQuery("select * from " + MonitorEventDbHelper.EVENT_TABLE + " order by "
              + MonitorEventDbHelper.TIME_COLUMN
              + " desc limit " + limit, null);
      if (rawQuery != null && rawQuery.moveToFirst()) {
        LogUtil.d(LOG_TAG,
            "querySingleTasks(), cursor.getCount():" + rawQuery.getCount());
        mTaskList = new ArrayList<>();
        do {
          CacheRecord cacheRecord = new CacheRecord();
          cacheRecord.setId(
              rawQuery.getInt(rawQuery.getColumnIndex("_id")));
          cacheRecord
              .setContent(rawQuery.getString(rawQuery.getColumnIndex(MonitorEventDbHelper.TASK_COLUMN)));
          cacheRecord.setTime(
              rawQuery.getString(rawQuery.getColumnIndex(MonitorEventDbHelper.TIME_COLUMN)));
          mTaskList.add(cacheRecord);
        } while (rawQuery.moveToNext());
      }
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, e);
    } finally {
      if (rawQuery != null) {
        try {
          rawQuery.close();
        } catch (Exception e) {
        }
      }
      closeDatabase();
    }
    LogUtil.d(LOG_TAG, "querySingleTasks() enter ...mTaskList:" + mTaskList);
    return mTaskList;
  }

  public final void deleteById(int id) {
    String tableName = MonitorEventDbHelper.MonitorEventTable.MONITOR_EVENT.getTableName();
    try {
      // Any delete, even one matching no row, triggers the recount in checkForUpload.
      checkForUpload(dbHelper.getWritableDatabase()
          .delete(tableName, "_id = ? ", new String[]{String.valueOf(id)}));
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "Could not delete data to table " + tableName +
              " , id is " + id, e);
    } finally {
      closeDatabase();
    }
  }

  /**
   * Runs only when the count is unknown or has reached maxCount. Times are stored in milliseconds,
   * so a maxAge of 86400000 first removes every row at least a day old. The size cap below then
   * applies, and the table is recounted.
   */
  public final void trimMonitorData(long maxCount, long maxAge) {
    if (monitorCount == -1 || monitorCount >= maxCount) {
      LogUtil.d(LOG_TAG, "initMonitorDBData() enter ...");
      long currentTimeMillis = System.currentTimeMillis() - maxAge;
      String tableName = MonitorEventDbHelper.MonitorEventTable.MONITOR_EVENT.getTableName();
      try {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.delete(tableName, MonitorEventDbHelper.TIME_COLUMN + " <= ? ",
            new String[]{String.valueOf(currentTimeMillis)});
        // Clears the whole table once it still holds at least maxCount rows.
        writableDatabase.execSQL("delete  from " + tableName + " where " +
            "( select count(*) from " + tableName + " ) >= " + maxCount);
        refreshMonitorCount();
      } catch (Exception e) {
        LogUtil.e(LOG_TAG, e);
      } finally {
        closeDatabase();
      }
    }
  }

  public final void deleteTasks(List<CacheRecord> list) {
    // A null or empty list is logged with a new Throwable to capture the stack trace, and nothing
    // is deleted.
    if (list == null || list.size() == 0) {
      LogUtil.e(LOG_TAG, "delete MonitorTask is null", new Throwable());
      return;
    }
    String tableName = MonitorEventDbHelper.MonitorEventTable.MONITOR_EVENT.getTableName();
    try {
      SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
      String[] ids = new String[list.size()];
      // The ids go into one IN clause, so records 3 and 7 give _id IN (3, 7) in a single delete.
      for (int i = 0; i < list.size(); i++) {
        ids[i] = String.valueOf(list.get(i).getId());
      }
      checkForUpload(writableDatabase
          .delete(tableName, "_id IN (" + TextUtils.join(", ", ids) + ")", null));
    } catch (Exception e) {
      LogUtil.e(LOG_TAG,
          "Could not delete data to table " + tableName + " , id is 16842960", e);
    } finally {
      closeDatabase();
    }
  }

  /**
   * Removes the file rather than the rows. The helper recreates the empty table through onCreate
   * on its next open, so 0 is the correct count.
   */
  public final void clearAll() {
    dbHelper.deleteDatabase();
    monitorCount = 0;
  }
}
