/*
 * Manages one shared SQLite database whose trace table stores data rows with a parent id, type and
 * creation time, with an index on creation time. getInstance hands out the single helper. The
 * schema is built in onCreate, rebuilt on upgrade by dropping only the trace table, and rebuilt on
 * downgrade by dropping every table. deleteDatabase and hasEnoughSpace work on the database file
 * directly.
 */
package com.vivo.analytics.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.analytics.util.DebugConfig;
import com.vivo.analytics.util.LogUtil;

import java.io.File;

public final class ReportDataDbHelper extends SQLiteOpenHelper {

  public static final String ID_COLUMN = "_id";
  public static final String DATA_COLUMN = "data";
  private static final String LOG_TAG = "ReportDataDBHelper";
  private static final String DB_NAME = "DataReportDB.db";
  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static ReportDataDbHelper instance;
  private final File databaseFile;

  public static final String PARENT_ID_COLUMN = "parent_id";
  public static final String TYPE_COLUMN = "type";
  public static final String CREATED_AT_COLUMN = "created_at";

  private static final int DB_VERSION = 1;
  public enum TraceTable {
    TRACE("trace");
    private final String tableName;
    TraceTable(String str) {
      tableName = str;
    }
    public final String getTableName() {
      return tableName;
    }
  }

  private ReportDataDbHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
    databaseFile = context.getDatabasePath(DB_NAME);
    LogUtil.d("ReportDataDBHelper", "---------ReportDataDBHelper()-------------");
  }

  /**
   * Creates the helper lazily under the class lock. The Context from the first call is the one
   * kept, and later Context arguments are ignored.
   */
  public static synchronized ReportDataDbHelper getInstance(Context context) {
    ReportDataDbHelper eventsDbHelper;
    synchronized (ReportDataDbHelper.class) {
      if (instance == null) {
        instance = new ReportDataDbHelper(context);
      }
      eventsDbHelper = instance;
    }
    return eventsDbHelper;
  }

  /**
   * data and created_at are NOT NULL, so an insert missing either one fails, while parent_id and
   * type may be null. A null database makes this a no-op.
   */
  private static void createTraceTable(SQLiteDatabase sQLiteDatabase) {
    if (sQLiteDatabase != null) {
      StringBuilder sb = new StringBuilder();
      sb.append("CREATE TABLE ");
      sb.append(TraceTable.TRACE.getTableName());
      sb.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
      sb.append(DATA_COLUMN);
      sb.append(" STRING NOT NULL, ");
      sb.append(PARENT_ID_COLUMN);
      sb.append(" INTEGER , ");
      sb.append(TYPE_COLUMN);
      sb.append(" INTEGER, ");
      sb.append(CREATED_AT_COLUMN);
      sb.append(" LONG NOT NULL);");
      sQLiteDatabase.execSQL(sb.toString());
    }
  }

  /**
   * Builds a table with only id, data and created_at. A null database or an empty or null name
   * does nothing.
   */
  private static void createTable(SQLiteDatabase sQLiteDatabase, String tableName) {
    if (sQLiteDatabase != null && !TextUtils.isEmpty(tableName)) {
      sQLiteDatabase.execSQL("CREATE TABLE " + tableName
              + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
              + DATA_COLUMN + " STRING NOT NULL, "  + CREATED_AT_COLUMN
              + " LONG NOT NULL);");
    }
  }

  /**
   * The index is always named time_idx, and IF NOT EXISTS makes a repeat call do nothing once an
   * index with that name exists.
   */
  private static void createTimeIndex(SQLiteDatabase sQLiteDatabase, String tableName) {
    if (sQLiteDatabase != null && !TextUtils.isEmpty(tableName)) {
      sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS time_idx ON "
              + tableName + " (" + CREATED_AT_COLUMN + ");");
    }
  }

  /**
   * Closes the shared connection before removing the file, and swallows errors. The singleton
   * object survives, so its next open recreates the file through onCreate.
   */
  public final void deleteDatabase() {
    try {
      close();
    } catch (Exception e) {
    }
    try {
      databaseFile.delete();
    } catch (Exception e) {
    }
  }

  // True when the database file is missing or the free space is at least its current size.
  public final boolean hasEnoughSpace() {
    // getUsableSpace on the file reports free bytes on its volume. For example, a 10 MB database
    // with 8 MB free gives false.
    return !databaseFile.exists()
            || databaseFile.getUsableSpace() >= databaseFile.length();
  }

  @Override
  public final void onCreate(SQLiteDatabase sQLiteDatabase) {
    LogUtil.d(LOG_TAG, "Creating a new ReportDataDBHelper events DB");
    createTraceTable(sQLiteDatabase);
    createTimeIndex(sQLiteDatabase, TraceTable.TRACE.getTableName());
  }

  @Override
  public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
    if (DebugConfig.DEBUG) {
      Log.v(LOG_TAG, "Upgrading app, replacing DataAnalytics events DB");
    }
    sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TraceTable.TRACE.getTableName());
    createTraceTable(sQLiteDatabase);
    createTimeIndex(sQLiteDatabase, TraceTable.TRACE.getTableName());
  }

  // Drops every table except Android's metadata and recreates the schema.
  @Override
  public final void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
    Cursor query;
    // The drops and onCreate run inside one transaction. A failure in the listing loop is printed
    // and the rebuild continues. A failure after that falls back to dropping and recreating only
    // the trace table with its index.
    sQLiteDatabase.beginTransaction();
    try {
      query = sQLiteDatabase.query("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, null, null, null);
      try {
        while (query != null && query.moveToNext()) {
          String string = query.getString(0);
          if (!"android_metadata".equals(string)) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + string);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (query != null) {
          query.close();
        }
      }
      onCreate(sQLiteDatabase);
      sQLiteDatabase.setTransactionSuccessful();
    } catch (Exception e2) {
      sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TraceTable.TRACE.getTableName());
      onCreate(sQLiteDatabase);
      sQLiteDatabase.setTransactionSuccessful();
    } finally {
      sQLiteDatabase.endTransaction();
    }
  }
}
