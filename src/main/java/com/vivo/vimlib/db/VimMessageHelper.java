package com.vivo.vimlib.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.vimlib.VimManagerImpl;
import com.vivo.vimlib.model.Message;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.provider.VimConversationTable;
import com.vivo.vimlib.provider.VimLibSqliteOpenHelper;
import com.vivo.vimlib.provider.VimRecordTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VimMessageHelper {
    private static final String TAG = "vimlib.VimMessageHelper";
    private static volatile VimMessageHelper instance = null;
    private static final byte[] lock = new byte[0];

    private VimMessageHelper() {
    }

    /**
     * Created lazily; the lock is taken only while no instance exists.
     */
    public static VimMessageHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new VimMessageHelper();
            }
        }
        return instance;
    }

    public List<String> storeServerMessages(ContentResolver resolver, List<Message> msgList) {
        List<String> duplicateMsgIds = new ArrayList<>();
        if (resolver == null || msgList == null || msgList.isEmpty()) {
            return duplicateMsgIds;
        }
        // The first message is the anchor for duplicate detection. The returned ids may include
        // stored messages that are not in this batch.
        duplicateMsgIds = queryMessageIdsSince(resolver, msgList.get(0).getID(), msgList.get(0).getServerTime());

        List<ContentValues> ringMsgValues = new ArrayList<>();
        List<ContentValues> allConvrValues = new ArrayList<>();
        HashMap<String, ConversationSummary> conversationSummaryMap = new HashMap<>();
        for (Message msg : msgList) {
            MessageBody body = msg.getMsgBody();
            if (body == null || (!body.needStore() && !body.needCount())) {
                continue;
            }

            String targetId = msg.getFromUserID();
            if (TextUtils.isEmpty(targetId)) {
                continue;
            }

            ConversationSummary summary = null;
            // Summaries are keyed by sender only. For a sender, the owner and last-message fields
            // come from the last message in list order.
            if (conversationSummaryMap.containsKey(targetId)) {
                summary = conversationSummaryMap.get(targetId);
            } else {
                summary = new ConversationSummary();
                summary.targetId = targetId;
                conversationSummaryMap.put(targetId, summary);
            }

            // The summary is updated before the duplicate check, so a duplicate can still become
            // the conversation's last content. It is neither inserted nor counted.
            String content = body.toString();

            summary.lastContent = content;
            summary.ownerUserId = msg.getToUserID();
            summary.lastMessageId = msg.getID();
            summary.lastLocalTime = msg.getLocalTime();
            summary.lastMessageType = msg.getMsgType();
            if (duplicateMsgIds.contains(msg.getID())) {
                continue;
            }

            if (body != null && body.needStore()) {
                ContentValues values = new ContentValues();
                values.put("msg_id", msg.getID());
                values.put("conversation_id", msg.getConvrID());
                values.put("owner_user_id", msg.getToUserID());
                values.put("from_user_id", msg.getFromUserID());
                values.put("to_user_id", msg.getToUserID());
                values.put("msg_type", msg.getMsgType());
                values.put("msg_content", content);
                values.put("local_time", msg.getLocalTime());
                values.put("server_time", msg.getServerTime());
                values.put("server_msg_id", msg.getServerID());
                ringMsgValues.add(values);
            }
            if (body != null && body.needCount()) {
                // Only new messages that need counting add to this value. It is a delta added to
                // the stored count, not a total.
                summary.unreadCount++;
            }

        }

        Iterator<ConversationSummary> summaryIt = conversationSummaryMap.values().iterator();
        while (summaryIt.hasNext()) {
            ConversationSummary summary = summaryIt.next();
            ContentValues values = new ContentValues();
            values.put("target_id", summary.targetId);
            values.put("owner_user_id", summary.ownerUserId);
            values.put("last_content", summary.lastContent);
            values.put("last_message_id", summary.lastMessageId);
            values.put("last_message_type", summary.lastMessageType);
            values.put("last_local_time", summary.lastLocalTime);
            values.put("unread_count", summary.unreadCount);
            // Both a new and an updated conversation row get extra cleared to an empty string.
            values.put("extra", "");
            allConvrValues.add(values);
        }

        // Records are inserted before the conversation rows. No transaction joins the two, so a
        // failure below leaves the records stored.
        if (ringMsgValues.size() > 0) {
            resolver.bulkInsert(VimRecordTable.CONTENT_URI,
                    ringMsgValues.toArray(new ContentValues[ringMsgValues.size()]));
        }

        if (allConvrValues.size() > 0) {
            for (int index = 0; index < allConvrValues.size(); index++) {
                ContentValues summaryValues = allConvrValues.get(index);
                String targetId = summaryValues.getAsString("target_id");
                String userId = summaryValues.getAsString("owner_user_id");
                if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(userId)) {
                    continue;
                }
                // -1 means no row was found or the query failed. Either case falls through to an
                // insert.
                int curUnreadCount = -1;
                Cursor cursor = null;
                try {
                    cursor = resolver.query(VimConversationTable.CONTENT_URI,
                            new String[]{"unread_count"},
                            "target_id= ? and owner_user_id = ?",
                            new String[]{targetId, userId}, null);
                    if (cursor != null && cursor.moveToLast()) {
                        curUnreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
                    }
                } catch (Exception e) {
                    VLog.e(TAG, "storeServerMessages failed", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (curUnreadCount < 0) {
                    if (!summaryValues.containsKey("last_local_time")) {
                        summaryValues.put("last_local_time", System.currentTimeMillis());
                    }
                    resolver.insert(VimConversationTable.CONTENT_URI, summaryValues);
                } else {
                    Integer offsetCount = summaryValues.getAsInteger("unread_count");
                    if (offsetCount != null) {
                        // Adds the batch delta to the stored count. A stored 3 plus a delta of 2
                        // gives 5.
                        curUnreadCount += offsetCount;
                    }
                    summaryValues.put("unread_count", curUnreadCount);
                    resolver.update(VimConversationTable.CONTENT_URI, summaryValues,
                            "target_id= ? and owner_user_id = ?", new String[]{targetId, userId});
                }
            }
        }
        // The caller receives the ids that were already stored, not the ones written here.
        return duplicateMsgIds;
    }

    /**
     * Finds stored messages that may repeat the incoming batch, in two steps: first the earliest
     * server_time among rows whose msg_id equals the anchor or whose server_time is at or after
     * the anchor, then every msg_id stored at or after that time. For an anchor at 1000 and stored
     * rows at 900 (same msg_id) and 1005, every id at or after 900 is returned.
     */
    private List<String> queryMessageIdsSince(ContentResolver resolver, String firstMsgId, String timestamp) {
        List<String> msgIds = new ArrayList<>();
        String serverTime = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(VimRecordTable.CONTENT_URI,
                    new String[]{"server_time"},
                    "msg_id = ? or server_time >= ? ",
                    new String[]{firstMsgId, timestamp},
                    "server_time asc limit 1 ");
            if (cursor != null && cursor.moveToFirst()) {
                serverTime = cursor.getString(cursor.getColumnIndex("server_time"));
            }
        } catch (Exception e) {
            VLog.e(TAG, "query exist msg id failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If nothing is stored at or after the anchor, no id counts as a duplicate.
        if (TextUtils.isEmpty(serverTime)) {
            return msgIds;
        }
        try {
            cursor = resolver.query(VimRecordTable.CONTENT_URI,
                    new String[]{"msg_id"},
                    "server_time >= ?",
                    new String[]{serverTime},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int msgIdIdx = cursor.getColumnIndex("msg_id");
                do {
                    String msgId = cursor.getString(msgIdIdx);
                    msgIds.add(msgId);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            VLog.e(TAG, "query exist msg failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgIds;
    }

    /**
     * Stores one sent message and creates or updates its conversation. Any thrown exception aborts
     * the transaction and returns false. The unread_count in value is used as-is for a new row and
     * as a delta for an existing one.
     */
    public boolean storeSendMessage(ContentResolver resolver, ContentValues msg, ContentValues value) {
        if (resolver == null || msg == null || value == null) {
            VLog.e(TAG, "storeSendMessage param is null");
            return false;
        }
        VimLibSqliteOpenHelper helper =
                VimLibSqliteOpenHelper.getInstance(VimManagerImpl.getInstance().getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        boolean isSuccessful = false;
        try {
            if (resolver.insert(VimRecordTable.CONTENT_URI, msg) == null) {
                throw new IllegalArgumentException("insert to VimRecordTable failed");
            }

            String targetId = value.getAsString("target_id");
            if (TextUtils.isEmpty(targetId)) {
                throw new IllegalArgumentException("targetId is null");
            }
            String userId = value.getAsString("owner_user_id");
            if (TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException("userId is null");
            }

            int curUnreadCount = -1;
            cursor = resolver.query(VimConversationTable.CONTENT_URI,
                    new String[]{"unread_count"},
                    "target_id= ? and owner_user_id = ?",
                    new String[]{targetId, userId}, null);
            if (cursor != null && cursor.moveToLast()) {
                curUnreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
            }
            if (curUnreadCount < 0) {
                if (resolver.insert(VimConversationTable.CONTENT_URI, value) == null) {
                    throw new IllegalArgumentException("insert to VimConversationTable failed");
                }
            } else {
                Integer offsetCount = value.getAsInteger("unread_count");
                if (offsetCount != null) {
                    curUnreadCount += offsetCount;
                }
                value.put("unread_count", curUnreadCount);
                int cnt = resolver.update(VimConversationTable.CONTENT_URI, value,
                        "target_id= ? and owner_user_id = ?", new String[]{targetId, userId});
                // Updating zero rows counts as a failure, so the record insert is not committed as
                // successful.
                if (cnt == 0) {
                    throw new IllegalArgumentException("update VimConversationTable failed");
                }
            }

            db.setTransactionSuccessful();
            isSuccessful = true;
        } catch (Exception e) {
            VLog.e(TAG, "storeSendMessage failed", e);
        } catch (Throwable e) {
            // any other failure is reported as an unsuccessful store
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return isSuccessful;
    }

    /**
     * Deletes the conversation and its records. Records are matched by conversation_id equal to
     * targetId. The conversation row must exist, or the whole call fails.
     */
    public boolean removeMessages(ContentResolver resolver, String targetId, String userId) {
        if (resolver == null || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(userId)) {
            VLog.e(TAG, "removeMessages param is null");
            return false;
        }
        VimLibSqliteOpenHelper helper =
                VimLibSqliteOpenHelper.getInstance(VimManagerImpl.getInstance().getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        boolean isSuccess = false;
        db.beginTransaction();
        try {
            int ret = resolver.delete(VimConversationTable.CONTENT_URI,
                    "target_id=? and owner_user_id=?",
                    new String[]{targetId, userId});
            if (ret == 0) {
                throw new IllegalArgumentException("delete conversation failed");
            }
            ret = resolver.delete(VimRecordTable.CONTENT_URI,
                    "conversation_id=? and owner_user_id=?",
                    new String[]{targetId, userId});
            // Deleting zero records is accepted only if no records remain for the conversation.
            if (ret == 0) {
                cursor = resolver.query(VimRecordTable.CONTENT_URI,
                        new String[]{"msg_id"},
                        "conversation_id=? and owner_user_id=?",
                        new String[]{targetId, userId},
                        null);
                if (cursor != null && cursor.getCount() > 0) {
                    throw new IllegalArgumentException("delete record failed");
                }
            }
            db.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            VLog.e(TAG, "removeMessages failed", e);
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return isSuccess;
    }

    /**
     * Deletes the record by msg_id alone, without scoping to target or user. The conversation's
     * last-message fields are recomputed only when this id was some conversation's last message.
     */
    public boolean removeMessage(ContentResolver resolver, String targetId, String msgId, String userId) {
        if (resolver == null || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(msgId)
                || TextUtils.isEmpty(userId)) {
            VLog.e(TAG, "removeMessage param is null");
            return false;
        }
        VimLibSqliteOpenHelper helper =
                VimLibSqliteOpenHelper.getInstance(VimManagerImpl.getInstance().getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        Cursor convrCursor = null;
        boolean isSuccess = false;
        db.beginTransaction();
        try {
            String[] mid = new String[]{msgId};
            int ret = resolver.delete(VimRecordTable.CONTENT_URI,
                    "msg_id=? ",
                    mid);
            if (ret == 0) {
                throw new IllegalArgumentException("delete message failed");
            }
            convrCursor = resolver.query(VimConversationTable.CONTENT_URI,
                    null, "last_message_id=?",
                    mid, null);
            if (convrCursor == null || convrCursor.getCount() <= 0) {
                db.setTransactionSuccessful();
                isSuccess = true;
                // This return still runs the finally block, which ends the transaction as
                // successful and closes both cursors.
                return isSuccess;
            }
            // The newest remaining record by local_time becomes the new last message.
            cursor = resolver.query(VimRecordTable.CONTENT_URI,
                    new String[]{"msg_content", "msg_id",
                            "msg_type", "local_time", "msg_extra"},
                    "conversation_id=? and owner_user_id=?",
                    new String[]{targetId, userId},
                    "local_time desc limit 1");
            ContentValues value = new ContentValues();
            if (cursor != null && cursor.moveToFirst()) {
                String content = cursor.getString(cursor.getColumnIndex("msg_content"));
                String msgId2 = cursor.getString(cursor.getColumnIndex("msg_id"));
                int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                long localTime = cursor.getLong(cursor.getColumnIndex("local_time"));
                String extra = cursor.getString(cursor.getColumnIndex("msg_extra"));
                value.put("last_content", content);
                value.put("last_message_id", msgId2);
                value.put("last_message_type", msgType);
                value.put("last_local_time", localTime);
                value.put("extra", extra);
            } else {
                // With no records left, only last_content is cleared. The other last_* columns
                // keep their old values.
                value.put("last_content", "");
            }
            // Updates every conversation whose last message was the deleted id.
            resolver.update(VimConversationTable.CONTENT_URI, value,
                    "last_message_id=?",
                    mid);
            db.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            VLog.e(TAG, "removeMessage failed", e);
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
            if (convrCursor != null) {
                convrCursor.close();
            }
        }
        return isSuccess;
    }

    /**
     * Returns one row per msg_type and to_user_id pair with a count of records at or after
     * sendTime. It returns null on bad input or a failed query. The caller owns and must close the
     * cursor.
     */
    public Cursor queryRecordCountCategory(ContentResolver resolver, long sendTime, String targetId, String userId) {
        if (resolver == null || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(userId)) {
            VLog.e(TAG, "queryRecordCountCategory param is null");
            return null;
        }
        VimLibSqliteOpenHelper helper =
                VimLibSqliteOpenHelper.getInstance(VimManagerImpl.getInstance().getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        StringBuilder sql = new StringBuilder();
        // sendTime is a long, so it is appended as a number. The ids are bound as arguments.
        sql.append("select ").append("msg_type").append(",").append("conversation_id")
                .append(",").append("to_user_id").append(",").append(" count(1) ")
                .append(" from ").append("vim_record")
                .append(" where ").append("local_time").append(" >= ").append(sendTime)
                .append(" and ").append("conversation_id").append(" = ?")
                .append(" and ")
                .append("owner_user_id").append(" = ?")
                .append(" group by ").append("msg_type").append(",").append("to_user_id");
        try {
            cursor = db.rawQuery(sql.toString(), new String[]{targetId, userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Per-sender accumulator for one batch. The last* fields hold the last message seen, and
     * unreadCount starts at zero as a delta.
     */
    private static class ConversationSummary {
        String targetId;
        String ownerUserId;
        String lastContent;
        String lastMessageId;
        int lastMessageType;
        long lastLocalTime;
        int unreadCount = 0;
    }

}
