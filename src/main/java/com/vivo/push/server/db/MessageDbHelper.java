/*
 * Creates and maintains a SQLite database with a single message table at schema version 2. An
 * upgrade drops and recreates that table, so all stored rows are lost. A downgrade runs in one
 * transaction. It drops every table listed in sqlite_master except android_metadata, then
 * recreates message. If that path throws, it drops and recreates only message.
 */
package com.vivo.push.server.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MessageDbHelper extends SQLiteOpenHelper {

    /**
     * Both constructors pass version 2, so a file stored at a higher version triggers onDowngrade
     * and a lower one triggers onUpgrade; this constructor fixes the file name.
     */
    MessageDbHelper(Context context) {
        super(context, "vivopush_1.0.0.db", null, 2);
    }

    public MessageDbHelper(Context context, String name) {
        super(context, name, null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY,user TEXT,type TEXT,msgid Long,appid Long,read INTEGER,reachtimestamp Long NOT NULL,realtimestamp Long NOT NULL,invalidtimeinterval Long DEFAULT -1,coolingtimeinterval Long DEFAULT -1,data TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS message");
        onCreate(database);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.beginTransaction();
        Cursor query;
        try {
            query = database.query("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, null, null, null);
            try {
                // 删除除android_metadata以外的所有表
                while (query != null && query.moveToNext()) {
                    String string = query.getString(0);
                    if (!"android_metadata".equals(string)) {
                        database.execSQL("DROP TABLE IF EXISTS " + string);
                    }
                }
            } catch (Exception e) {
                // A failure inside the drop loop is only printed, and the recreate below still
                // runs.
                e.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            onCreate(database);
            database.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            database.execSQL("DROP TABLE IF EXISTS message");
            onCreate(database);
            database.setTransactionSuccessful();
            return;
        } finally {
            // The changes commit only if one of the two paths reached setTransactionSuccessful; if
            // the fallback also throws, everything rolls back and the exception propagates.
            database.endTransaction();
        }
    }
}
