/*
 * Defines the message and conversation tables and hands out one lazily created helper per process.
 * Every caller therefore opens the same database object, and a transaction begun on it covers the
 * provider's writes.
 */
package com.vivo.vimlib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The IM database. One instance per process, shared by VimProvider and the callers that open
 * transactions around their resolver calls.
 */
public class VimLibSqliteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "vimlib.db";
    private static final int DB_VERSION = 1;
    private static VimLibSqliteOpenHelper instance;

    private VimLibSqliteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized VimLibSqliteOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so a passed Activity is not held by the static
            // instance.
            instance = new VimLibSqliteOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // In the record table, to_msg_state defaults to 0, which is the sending state in Message;
        // the read and notify states also start at 0.
        db.execSQL("CREATE TABLE " + VimRecordTable.TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, conversation_id TEXT, owner_user_id TEXT, "
                + "from_user_id TEXT, to_user_id TEXT, msg_type INTEGER, msg_content TEXT, server_msg_id TEXT, "
                + "server_time TEXT, local_time INTEGER, to_msg_state INTEGER DEFAULT 0, "
                + "msg_read_state INTEGER DEFAULT 0, msg_notify_state INTEGER DEFAULT 0, msg_extra TEXT)");
        // Conversation table: unread_count starts at 0. target_id has no unique constraint, so the
        // schema itself does not stop duplicate rows for one peer.
        db.execSQL("CREATE TABLE " + VimConversationTable.TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, target_id TEXT, owner_user_id TEXT, last_content TEXT, "
                + "last_message_id TEXT, last_message_type INTEGER, last_local_time INTEGER, "
                + "unread_count INTEGER DEFAULT 0, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
