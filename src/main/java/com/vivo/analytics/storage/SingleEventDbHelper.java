/*
 * Provides one shared SQLite helper for the single-event database, whose table holds an
 * autoincrement id, task text, event type and integer time. The schema is the same as
 * MonitorEventDbHelper's, but it is kept in its own file. onUpgrade discards the table with its
 * rows, onDowngrade discards every table, and deleteDatabase removes the whole file.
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

public final class SingleEventDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "SingleEventDB.db";
    private static final int DB_VERSION = 1;
    private static final String LOG_TAG = "SingleDBHelper";
    private static final String ID_COLUMN = "_id";
    public static final String EVENT_TABLE = "single_event";
    public static final String TASK_COLUMN = "single_task";
    public static final String EVENT_TYPE_COLUMN = "single_event_type";
    public static final String TIME_COLUMN = "single_time";
    public static final String DATA_COLUMN = "data";
    /**
     * Lazily created shared instance. Its first Context decides which database path is used.
     */
    private static SingleEventDbHelper instance;
    private final File databaseFile;

    public enum SingleEventTable {
        SINGLE_EVENT(EVENT_TABLE);
        private final String tableName;

        SingleEventTable(String str) {
            tableName = str;
        }

        public final String getTableName() {
            return tableName;
        }
    }

    /**
     * The synchronized method and the inner block both lock the class object, so only one helper
     * is ever built. Later calls return it whatever Context they pass.
     */
    public static synchronized SingleEventDbHelper getInstance(Context context) {
        SingleEventDbHelper singleEventDbHelper;
        synchronized (SingleEventDbHelper.class) {
            if (instance == null) {
                instance = new SingleEventDbHelper(context);
            }
            singleEventDbHelper = instance;
        }
        return singleEventDbHelper;
    }

    private SingleEventDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        LogUtil.d(LOG_TAG, "SingleDBHelper() enter");
        // The path is resolved from the same name given to super, so deleteDatabase removes
        // exactly the file this helper opens.
        databaseFile = context.getDatabasePath(DB_NAME);
    }

    /**
     * Close errors and a failed or missing delete are ignored. The next open recreates the table
     * through onCreate.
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
            sQLiteDatabase.execSQL("CREATE TABLE " + SingleEventTable.SINGLE_EVENT.getTableName()
                    + " ( " + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    TASK_COLUMN + " STRING , " + EVENT_TYPE_COLUMN + " STRING , " + TIME_COLUMN + " INTEGER );");
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DebugConfig.DEBUG) {
            Log.v(LOG_TAG, "Upgrading app, replacing DataAnalytics events DB");
        }
        // The drop must come first because CREATE TABLE in createTable would fail on the existing
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + SingleEventTable.SINGLE_EVENT.getTableName());
        onCreate(db);
    }

    // Drops every table except Android's metadata and recreates the schema.
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Cursor query;
        // One transaction covers the drops and the rebuild. An error in the listing loop is
        // printed and the rebuild still runs. An error after that falls back to dropping and
        // recreating only the event table.
        db.beginTransaction();
        try {
            query = db.query("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, null, null, null);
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
            db.execSQL("DROP TABLE IF EXISTS " + SingleEventTable.SINGLE_EVENT.getTableName());
            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
