/*
 * Creates and opens the SQLite file that MonitorDbAdapter uses for monitor tasks. The file holds
 * one table with an autoincrement id, task text, event type and time. The table and column names
 * match SingleEventDbHelper's, but the data lives in a separate file. An upgrade drops and
 * rebuilds the table, losing its rows, and a downgrade rebuilds every table.
 */
package com.vivo.analytics.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vivo.analytics.util.DebugConfig;
import com.vivo.analytics.util.LogUtil;

import java.io.File;

public final class MonitorEventDbHelper extends SQLiteOpenHelper {

  private static final String DB_NAME = "MonitorEventDB.db";
  private static final int DB_VERSION = 1;
  private static final String LOG_TAG = "MonitorDBHelper";
  private static final String ID_COLUMN = "_id";
  public static final String EVENT_TABLE = "single_event";
  public static final String TASK_COLUMN = "single_task";
  public static final String EVENT_TYPE_COLUMN = "single_event_type";
  public static final String TIME_COLUMN = "single_time";
  public static final String DATA_COLUMN = "data";

  public enum MonitorEventTable {
    MONITOR_EVENT(EVENT_TABLE);

    private final String tableName;

    MonitorEventTable(String str) {
      tableName = str;
    }

    public final String getTableName() {
      return tableName;
    }
  }

  /**
   * Kept so deleteDatabase can remove the file after closing the connection.
   */
  private final File databaseFile;

  public MonitorEventDbHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
    databaseFile = context.getDatabasePath(DB_NAME);
    LogUtil.d(LOG_TAG, "MonitorDBHelper() enter");
  }

  /**
   * Closes first so no open handle points at the removed file. Errors in either step are ignored.
   * The next open builds a fresh database through onCreate.
   */
  public final void deleteDatabase() {
    try {
      close();
    } catch (Exception ignored) {
    }
    try {
      databaseFile.delete();
    } catch (Exception ignored) {
    }
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    LogUtil.d(LOG_TAG, "onCreate() enter");
    createTable(db);
  }

  private static void createTable(SQLiteDatabase sQLiteDatabase) {
    if (sQLiteDatabase != null) {
      // CREATE TABLE has no IF NOT EXISTS, so callers must drop an existing table before calling
      // this.
      sQLiteDatabase.execSQL(
          "CREATE TABLE " + MonitorEventTable.MONITOR_EVENT.getTableName()
              + " ( " + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
              TASK_COLUMN + " STRING , " + EVENT_TYPE_COLUMN + " STRING , "
              + TIME_COLUMN + " INTEGER );");
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (DebugConfig.DEBUG) {
      Log.v(LOG_TAG, "Upgrading app, replacing DataAnalytics events DB");
    }
    db.execSQL("DROP TABLE IF EXISTS " + MonitorEventTable.MONITOR_EVENT.getTableName());
    onCreate(db);
  }

  // Drops every table except Android's metadata and recreates the schema.
  @Override
  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Cursor query;
    // All drops and the rebuild share one transaction. A failure while listing or dropping tables
    // is only printed, and onCreate still runs. If onCreate then throws, the catch below drops the
    // event table, creates it again and commits.
    db.beginTransaction();
    try {
      query = db.query("sqlite_master", new String[]{ "name" }, "type=?", new String[]{ "table" },
          null, null, null);
      try {
        while (query != null && query.moveToNext()) {
          String string = query.getString(0);
          if (!"android_metadata".equals(string)) {
            db.execSQL("DROP TABLE IF EXISTS " + string);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (query != null) {
          query.close();
        }
      }
      onCreate(db);
      db.setTransactionSuccessful();
    } catch (Exception e2) {
      db.execSQL("DROP TABLE IF EXISTS " + MonitorEventTable.MONITOR_EVENT.getTableName());
      onCreate(db);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
