/*
 * Reads and writes the messaging library's conversation and message-record tables through a
 * content resolver, behind one shared instance. Each public method builds a selection, its
 * arguments, a projection or ContentValues and passes them to an inherited start method, with the
 * caller's callback as the cookie and a negative token naming the operation. Results return
 * through the on...Complete overrides, which turn cursors into Conversation, Message, count or
 * RecordCountData values, close the cursor and then call the callback taken from the cookie. Most
 * calls are scoped to the user id from RawMessageManager's getBattleId, and several answer at once
 * when no user is registered. destroy cancels pending work by the same tokens used to start it.
 */
package com.vivo.vimlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.vimlib.RawMessageManager;
import com.vivo.vimlib.VimManagerImpl;
import com.vivo.vimlib.data.RecordCountData;
import com.vivo.vimlib.model.Conversation;
import com.vivo.vimlib.model.Message;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.provider.VimConversationTable;
import com.vivo.vimlib.provider.VimRecordTable;

import java.util.ArrayList;
import java.util.List;

public class DatabaseOperator extends AsyncQueryHandlerEx {

    private static final String TAG = "vimlib.DatabaseOperator";

    /**
     * Each negative token names one kind of operation; onQueryComplete dispatches on the query
     * tokens and destroy cancels by all of them. Every plain update is started with
     * TOKEN_DELETE_MESSAGES, not just deletions, so that token covers them all.
     */
    private static final int TOKEN_DELETE_MESSAGES = -1;
    private static final int TOKEN_QUERY_UNREAD_COUNT = -2;
    private static final int TOKEN_QUERY_CONVR = -3;
    private static final int TOKEN_QUERY_HISTORY_MESSAGES = -4;
    private static final int TOKEN_QUERY_RECORD_COUNT = -5;
    private static final int TOKEN_QUERY_MESSAGE_BY_ID = -6;

    /**
     * These tokens go through dedicated inherited start methods, and their results arrive in the
     * matching custom completion overrides rather than in onQueryComplete.
     */
    private static final int TOKEN_STORE_IM_SERVER_MSG = -101;
    private static final int TOKEN_STORE_IM_SEND_MSG = -102;
    private static final int TOKEN_REMOVE_MESSAGES = -103;
    private static final int TOKEN_REMOVE_MESSAGE = -105;

    /**
     * Zero-length array used only as the monitor that guards creation of the single instance.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Declared volatile so that the unlocked read in getInstance sees a fully built object once
     * another thread has published it.
     */
    private static volatile DatabaseOperator instance = null;

    private DatabaseOperator(Context context) {
        // Takes the resolver from the application context, so the long-lived instance holds no
        // reference to a shorter-lived context such as an Activity.
        super(context.getApplicationContext().getContentResolver());
    }

    /**
     * Uses double-checked locking: a fast unlocked read, then a recheck under the lock, so two
     * racing first calls still build only one instance. The context is used only by the call that
     * creates the instance; later calls ignore it.
     */
    public static DatabaseOperator getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new DatabaseOperator(context);
            }
        }
        return instance;
    }

    /**
     * One-shot result callback; the read handlers call it even after a failed read, with whatever
     * was gathered, such as an empty list, 0 or null.
     */
    public interface IResultCallBack<E> {
        void onResult(E data);
    }

    /**
     * Result callback for writes; for plain updates, success means that at least one row changed.
     */
    public interface IDataBaseCallBack {
        void onSuccess();
        void onFail();
    }

    /**
     * Query conversations, based on last_local_time DESC, return result of every page.
     * @param timestamp if timestamp > 0, only conversations with last local time < timestamp
     * @param count if count <= 0, return all, otherwise return limit [count] of the each page.
     */
    public void queryAllConversation(long timestamp, int count, final IResultCallBack<List<Conversation>> callBack) {
        // Without a registered user there is no owner id to filter by, so the callback gets an
        // empty list straight away and no query starts.
        if (!RawMessageManager.getInstance().hasRegisterUser()) {
            if (callBack != null) {
                callBack.onResult(new ArrayList<Conversation>());
            }
            return;
        }
        Uri uri = VimConversationTable.CONTENT_URI;
        StringBuilder where = new StringBuilder();
        where.append("owner_user_id").append("=?");
        List<String> arguments = new ArrayList<>();
        arguments.add(RawMessageManager.getInstance().getBattleId());
        // Example: timestamp 5000 and count 20 give the selection "owner_user_id=? and
        // last_local_time < ? ", the arguments [owner id, "5000"] and the sort "last_local_time
        // desc  limit 20". Passing the last row's last_local_time as the next timestamp fetches
        // the next, older page.
        if (timestamp > 0) {
            where.append(" and ").append("last_local_time").append(" < ? ");
            arguments.add(String.valueOf(timestamp));
        }
        StringBuilder order = new StringBuilder();
        order.append("last_local_time").append(" desc ");
        // The limit travels inside the sort-order string, so it takes effect only where the
        // provider places that string at the end of its SQL.
        if (count > 0) {
            order.append(" limit ").append(count);
        }
        // The projection lists the columns that handleConversationQuery reads by name, so a new
        // field must be added in both places.
        startQuery(TOKEN_QUERY_CONVR, callBack, uri, new String[] {
                "target_id",
                "last_content",
                "last_message_id",
                "last_message_type",
                "last_local_time",
                "unread_count",
                "extra"
        }, where.toString(), arguments.toArray(new String[arguments.size()]), order.toString());
    }

    public void queryTotalUnreadCount(final IResultCallBack<Integer> callBack) {
        // With no registered user the total is reported as 0 and no query starts.
        if (!RawMessageManager.getInstance().hasRegisterUser()) {
            if (callBack != null) {
                callBack.onResult(0);
            }
            return;
        }
        Uri uri = VimConversationTable.CONTENT_URI;
        // Only rows with unread_count above 0 come back, and handleUnreadCountQuery sums them in
        // code rather than in SQL.
        String tab = "unread_count>? and owner_user_id =?";
        startQuery(TOKEN_QUERY_UNREAD_COUNT, callBack, uri, new String[] {
                "unread_count"
        }, tab, new String[] {"0", RawMessageManager.getInstance().getBattleId()}, null);
    }

    /**
     * @param timestamp local time < timestamp
     * @param count if count <= 0, return all, otherwise return limit [count] of the each page.
     */
    public void queryHistoryMessages(String targetID, long timestamp, int count,
            final IResultCallBack<List<Message>> callBack) {
        // Unlike the conversation queries, this method does not check for a registered user, so
        // the owner argument is whatever getBattleId returns at that moment.
        Uri uri = VimRecordTable.CONTENT_URI;
        StringBuilder array = new StringBuilder();
        List<String> arguments = new ArrayList<>();
        // Rows are matched by conversation and owner. A timestamp of 0 or less drops the time
        // bound, so the page starts from the newest message.
        array.append("conversation_id").append("=? and ").append("owner_user_id").append("=?");
        arguments.add(targetID);
        arguments.add(RawMessageManager.getInstance().getBattleId());
        if (timestamp > 0) {
            array.append(" and ").append("local_time").append("<?");
            arguments.add(String.valueOf(timestamp));
        }
        String where = array.toString();
        String[] selectionArgs = arguments.toArray(new String[arguments.size()]);
        StringBuilder order = new StringBuilder();
        // Newest first, so one page holds the count most recent messages that are older than
        // timestamp.
        order.append("local_time").append(" desc ");
        if (count > 0) {
            order.append(" limit ").append(count);
        }
        // This column list is the same as the one in queryMessageById, and both handlers read
        // these names, so the lists must stay in step.
        startQuery(TOKEN_QUERY_HISTORY_MESSAGES, callBack, uri, new String[]{
                "msg_id",
                "conversation_id",
                "from_user_id",
                "to_user_id",
                "msg_type",
                "msg_content",
                "server_msg_id",
                "server_time",
                "local_time",
                "to_msg_state",
                "msg_read_state",
                "msg_notify_state",
                "msg_extra"
        }, where, selectionArgs, order.toString());
    }

    public void queryRecordCategoryCount(final long targetTime, String targetID, final IResultCallBack<List<RecordCountData>> callBack) {
        // Delegates to the inherited record-count query along with the current owner id. Its
        // cursor arrives in onQueryRecordCountCategoryComplete, which is why onQueryComplete has
        // no case for TOKEN_QUERY_RECORD_COUNT.
        queryRecordCountCategory(TOKEN_QUERY_RECORD_COUNT, callBack, targetTime, targetID, RawMessageManager.getInstance().getBattleId());
    }

    public void queryMessageById(String messageId, IResultCallBack<Message> callBack) {
        Uri uri = VimRecordTable.CONTENT_URI;
        StringBuilder array = new StringBuilder();
        // Matches by owner and message id; if several rows match, handleMessageByIdQuery reads
        // only the first.
        array.append("owner_user_id").append("=? and ").append("msg_id").append(" =? ");
        String selection = array.toString();
        String[] selectionArgs = {RawMessageManager.getInstance().getBattleId(), messageId};
        startQuery(TOKEN_QUERY_MESSAGE_BY_ID, callBack, uri, new String[]{
                "msg_id",
                "conversation_id",
                "from_user_id",
                "to_user_id",
                "msg_type",
                "msg_content",
                "server_msg_id",
                "server_time",
                "local_time",
                "to_msg_state",
                "msg_read_state",
                "msg_notify_state",
                "msg_extra"
        }, selection, selectionArgs, null);
    }

    /**
     * Store sending messages and update conversation list.<br/>
     * (1) If message type needn't store, run callback's onSuccess() method directly.<br/>
     * (2) If the message has no body, run callback's onFail() method.<br/>
     */
    public void storeSendMessage(Message message, IDataBaseCallBack callBack) {
        // A missing body is checked before needStore, so a message without a body always reports
        // failure, never success.
        MessageBody body = message.getMsgBody();
        if (body == null) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        // Bodies that do not need storing report success without any database work.
        if (!body.needStore()) {
            if (callBack != null) {
                callBack.onSuccess();
            }
            return;
        }
        // The stored content is the body's toString form, and readers rebuild the body from it
        // with Message.convertToMessageBody and msg_type.
        String msgContent = body.toString();
        ContentValues newMsg = new ContentValues();
        ContentValues newConvr = new ContentValues();
        newMsg.put("msg_id", message.getID());
        newMsg.put("conversation_id", message.getConvrID());
        // For an outgoing message the sender is the owner, so owner_user_id and from_user_id both
        // hold the sender's id.
        newMsg.put("owner_user_id", message.getFromUserID());
        newMsg.put("from_user_id", message.getFromUserID());
        newMsg.put("to_user_id", message.getToUserID());
        newMsg.put("msg_type", message.getMsgType());
        newMsg.put("msg_content", msgContent);
        newMsg.put("local_time", message.getLocalTime());
        newMsg.put("to_msg_state", message.getSendState());
        newMsg.put("msg_read_state", message.getReadState());
        newMsg.put("msg_notify_state", message.getNotifyState());
        newMsg.put("msg_extra", message.getExtra());
        // The conversation row is keyed by the receiver as target and the sender as owner, the
        // same pair that resendMessage later uses to find the row.
        newConvr.put("target_id", message.getToUserID());
        newConvr.put("owner_user_id", message.getFromUserID());
        newConvr.put("last_content", msgContent);
        newConvr.put("last_message_id", message.getID());
        newConvr.put("last_message_type", message.getMsgType());
        newConvr.put("last_local_time", message.getLocalTime());
        // The owner's own message leaves nothing unread, and extra is reset to an empty string for
        // the new last message.
        newConvr.put("unread_count", 0);
        newConvr.put("extra", "");
        // The message values and conversation values are handed over together, and
        // onStoreIMSendMsgComplete reports one combined boolean for both.
        startStoreIMSendMsg(TOKEN_STORE_IM_SEND_MSG, callBack, newMsg, newConvr);
    }

    /**
     * Store received messages from server and update conversation list.<br/>
     * When the store is complete, run callback's onResult() method with the List<String> of stored IDs.<br/>
     */
    public void storeServerMessages(List<Message> messages, final IResultCallBack callBack) {
        // Nothing is checked here: the list goes straight to the inherited store, and
        // onStoreIMServerMsgComplete passes the callback the ids reported as stored.
        startStoreIMServerMsg(TOKEN_STORE_IM_SERVER_MSG, callBack, messages);
    }

    public void resendMessage(Message message, final IDataBaseCallBack callBack) {
        // A null message or body returns without calling the callback, so a caller waiting on it
        // gets no answer in that case.
        if (message == null || message.getMsgBody() == null) {
            return;
        }
        String id = message.getID();
        // The current time shifted by the manager's offset becomes the new local_time. This moves
        // the message to the newest position in the time-ordered history and conversation queries.
        long localTime = System.currentTimeMillis() + VimManagerImpl.getInstance().getOffsetTime();
        ContentValues updateTimeValue = new ContentValues();
        updateTimeValue.put("local_time", localTime);
        // Only this record update carries the callback, so the reported success or failure covers
        // the message row alone.
        startUpdate(TOKEN_DELETE_MESSAGES, callBack, VimRecordTable.CONTENT_URI, updateTimeValue, "msg_id=?", new String[] {id});

        ContentValues newConvr = new ContentValues();
        newConvr.put("target_id", message.getToUserID());
        newConvr.put("owner_user_id", message.getFromUserID());
        newConvr.put("last_content", message.getMsgBody().toString());
        newConvr.put("last_message_id", message.getID());
        newConvr.put("last_message_type", message.getMsgType());
        newConvr.put("last_local_time", localTime);
        newConvr.put("unread_count", 0);
        newConvr.put("extra", "");
        // The conversation update has a null cookie, so its outcome is never reported; if no row
        // exists for this target and owner, nothing is created.
        startUpdate(TOKEN_DELETE_MESSAGES, null, VimConversationTable.CONTENT_URI, newConvr, "target_id= ? and owner_user_id = ?", new String[] {message.getToUserID(), message.getFromUserID()});
    }

    /**
     * This method and the two that follow match on msg_id alone, with no owner filter. Each
     * reports through onUpdateComplete: onSuccess if any row changed, onFail if none did.
     */
    public void updateMessageSendState(String messageID, int state, IDataBaseCallBack callBack) {
        ContentValues newValues = new ContentValues();
        newValues.put("to_msg_state", state);
        startUpdate(TOKEN_DELETE_MESSAGES, callBack, VimRecordTable.CONTENT_URI, newValues, "msg_id=?", new String[] {messageID});
    }

    public void updateMessageReadState(String messageID, int state, IDataBaseCallBack callBack) {
        ContentValues newValues = new ContentValues();
        // Only the message row's read state changes; the conversation's unread_count is cleared
        // separately by clearMsgUnreadCount.
        newValues.put("msg_read_state", state);
        startUpdate(TOKEN_DELETE_MESSAGES, callBack, VimRecordTable.CONTENT_URI, newValues, "msg_id=?", new String[] {messageID});
    }

    public void updateMessageContent(String messageID, String content, IDataBaseCallBack callBack) {
        ContentValues newValues = new ContentValues();
        // The new content replaces the stored string as given, and the read handlers parse it with
        // convertToMessageBody using the row's msg_type.
        newValues.put("msg_content", content);
        startUpdate(TOKEN_DELETE_MESSAGES, callBack, VimRecordTable.CONTENT_URI, newValues, "msg_id=?", new String[] {messageID});
    }

    /**
     * Update message extra info and conversation extra info.<br/>
     * Callback only notify result of message table.<br/>
     * (1) If extra of message is modified, run callback's onSuccess() method.<br/>
     * (2) If nothing is modified while updating, or no user is registered, run callback's onFail() method.<br/>
     */
    public void updateMessageExtra(String messageID, String extra, IDataBaseCallBack callBack) {
        if (!RawMessageManager.getInstance().hasRegisterUser()) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }

        ContentValues newValues = new ContentValues();
        newValues.put("msg_extra", extra);
        // The callback goes only with the message-table update, so onSuccess or onFail reflects
        // whether the record row changed.
        startUpdate(TOKEN_DELETE_MESSAGES, callBack, VimRecordTable.CONTENT_URI, newValues, "msg_id=?", new String[] {messageID});

        ContentValues newConvrValues = new ContentValues();
        newConvrValues.put("extra", extra);
        // Conversation rows whose last message is this one get the same extra. A conversation
        // whose last message is a different one is left as it is, and the null cookie keeps this
        // result silent.
        startUpdate(TOKEN_DELETE_MESSAGES, null, VimConversationTable.CONTENT_URI, newConvrValues, "last_message_id=?", new String[] {messageID});
    }

    /**
     * Clear conversation unread count.<br/>
     * (1) If clear operation successful, run callback's onSuccess() method.<br/>
     * (2) If nothing is updated, or no user is registered, run callback's onFail() method.<br/>
     */
    public void clearMsgUnreadCount(final String targetID, IDataBaseCallBack callBack) {
        if (!RawMessageManager.getInstance().hasRegisterUser()) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        // Only the conversation's counter is set to zero; the read states of its message rows are
        // not touched.
        ContentValues values = new ContentValues();
        values.put("unread_count", 0);
        // Reports onSuccess when the owner's row for this target exists and is updated; when there
        // is no such conversation row, it reports onFail.
        startUpdate(TOKEN_DELETE_MESSAGES, callBack, VimConversationTable.CONTENT_URI, values,
                "target_id=? and owner_user_id=?", new String[] {targetID, RawMessageManager.getInstance().getBattleId()});
    }

    public void removeMessagesByTargetID(String targetID, IDataBaseCallBack callBack) {
        if (!RawMessageManager.getInstance().hasRegisterUser()) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        // Removal of a whole conversation's messages is handed to the inherited operation together
        // with the owner id, and the boolean result arrives in onRemoveMessagesComplete.
        startRemoveMessages(TOKEN_REMOVE_MESSAGES, callBack, targetID, RawMessageManager.getInstance().getBattleId());
    }

    public void removeMessageByMessageID(String messageID, final String targetID, IDataBaseCallBack callBack) {
        if (!RawMessageManager.getInstance().hasRegisterUser()) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        // The target id is passed along with the message id and owner id, and the result arrives
        // in onRemoveMessageComplete.
        startRemoveMessage(TOKEN_REMOVE_MESSAGE, callBack, messageID, targetID, RawMessageManager.getInstance().getBattleId());
    }

    /**
     * Cancellation works by token, so every token that this class uses to start work is listed
     * here; a new token must be added here as well.
     */
    public void destroy() {
        cancelOperation(TOKEN_DELETE_MESSAGES);
        cancelOperation(TOKEN_QUERY_UNREAD_COUNT);
        cancelOperation(TOKEN_QUERY_CONVR);
        cancelOperation(TOKEN_QUERY_HISTORY_MESSAGES);
        cancelOperation(TOKEN_QUERY_RECORD_COUNT);
        cancelOperation(TOKEN_QUERY_MESSAGE_BY_ID);

        cancelOperation(TOKEN_STORE_IM_SERVER_MSG);
        cancelOperation(TOKEN_STORE_IM_SEND_MSG);
        cancelOperation(TOKEN_REMOVE_MESSAGES);
        cancelOperation(TOKEN_REMOVE_MESSAGE);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Tokens without a case, including the update and record-count tokens, are ignored here,
        // because their results arrive through other overrides.
        switch (token) {
            case TOKEN_QUERY_CONVR:
                handleConversationQuery(cookie, cursor);
                break;
            case TOKEN_QUERY_HISTORY_MESSAGES:
                handleHistoryMessagesQuery(cookie, cursor);
                break;
            case TOKEN_QUERY_UNREAD_COUNT:
                handleUnreadCountQuery(cookie, cursor);
                break;
            case TOKEN_QUERY_MESSAGE_BY_ID:
                handleMessageByIdQuery(cookie, cursor);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one Conversation per row, in cursor order. An exception stops the reading, but the
     * conversations already read are still delivered.
     */
    private void handleConversationQuery(Object cookie, Cursor cursor) {
        List<Conversation> conversations = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String targetId = cursor.getString(cursor.getColumnIndex("target_id"));
                    String lastContent = cursor.getString(cursor.getColumnIndex("last_content"));
                    String lastMsgId = cursor.getString(cursor.getColumnIndex("last_message_id"));
                    int lastMsgType = cursor.getInt(cursor.getColumnIndex("last_message_type"));
                    long lastLocalTime = cursor.getLong(cursor.getColumnIndex("last_local_time"));
                    int unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
                    String extra = cursor.getString(cursor.getColumnIndex("extra"));
                    conversations.add(Conversation.obtain(targetId, lastContent, lastMsgId, lastMsgType, lastLocalTime, unreadCount, extra));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            VLog.e(TAG, "handleQueryAllConvr failed", e);
        } finally {
            // The cursor is closed in finally, before the callback runs, so it is released on both
            // success and failure.
            if (cursor != null) {
                cursor.close();
            }
            // The callback is called from finally, so a registered caller always receives a list,
            // which may be empty.
            if ((cookie instanceof IResultCallBack)) {
                IResultCallBack<List<Conversation>> callBack = (IResultCallBack<List<Conversation>>) cookie;
                if (callBack == null) {
                    return;
                }
                callBack.onResult(conversations);
            }
        }
    }

    /**
     * Adds up unread_count over every returned row; for example, rows holding 3 and 2 give 5,
     * while a null or empty cursor gives 0.
     */
    private void handleUnreadCountQuery(Object cookie, Cursor cursor) {
        int totalUnreadCount = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
                    totalUnreadCount += unreadCount;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            VLog.e(TAG, "handleQueryTotalUnread failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Called from finally, so the caller gets the sum built up before any failure.
            if ((cookie instanceof IResultCallBack)) {
                IResultCallBack<Integer> callBack = (IResultCallBack<Integer>) cookie;
                if (callBack == null) {
                    return;
                }
                callBack.onResult(totalUnreadCount);
            }
        }
    }

    /**
     * Builds one Message per row, newest first, following the order of the query.
     */
    private void handleHistoryMessagesQuery(Object cookie, Cursor cursor) {
        List<Message> messages = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String messageID = cursor.getString(cursor.getColumnIndex("msg_id"));
                    String conversationID = cursor.getString(cursor.getColumnIndex("conversation_id"));
                    String fromUserID = cursor.getString(cursor.getColumnIndex("from_user_id"));
                    String toUserID = cursor.getString(cursor.getColumnIndex("to_user_id"));
                    int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                    String msgContent = cursor.getString(cursor.getColumnIndex("msg_content"));
                    String serverID = cursor.getString(cursor.getColumnIndex("server_msg_id"));
                    String serverTime = cursor.getString(cursor.getColumnIndex("server_time"));
                    long localTime = cursor.getLong(cursor.getColumnIndex("local_time"));
                    int sendState = cursor.getInt(cursor.getColumnIndex("to_msg_state"));
                    int readState = cursor.getInt(cursor.getColumnIndex("msg_read_state"));
                    int notifyState = cursor.getInt(cursor.getColumnIndex("msg_notify_state"));
                    String msgExtra = cursor.getString(cursor.getColumnIndex("msg_extra"));
                    // A stored send state of 0 is reported as 1; handleMessageByIdQuery applies
                    // the same mapping.
                    if (sendState == 0) {
                        sendState = 1;
                    }
                    Message message = Message.obtain();
                    message.setID(messageID);
                    message.setConvrID(conversationID);
                    message.setFromUserID(fromUserID);
                    message.setToUserID(toUserID);
                    message.setServerID(serverID);
                    message.setServerTime(serverTime);
                    message.setLocalTime(localTime);
                    message.setSendState(sendState);
                    message.setReadState(readState);
                    message.setNotifyState(notifyState);
                    message.setExtra(msgExtra);
                    // The body is rebuilt from the message type and the stored content string.
                    message.setMsgBodyAndType(Message.convertToMessageBody(msgType, msgContent, null), msgType);
                    // Direction is 0 when the conversation id equals the receiver id, the same
                    // test that onQueryRecordCountCategoryComplete uses to count a message as
                    // sent. Example: conversation "B" to user "B" gives 0, and from "B" to the
                    // owner gives 1.
                    if (!TextUtils.isEmpty(conversationID) && conversationID.equals(toUserID)) {
                        message.setMessageDirection(0);
                    } else {
                        message.setMessageDirection(1);
                    }
                    messages.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            VLog.e(TAG, "handleQueryHistoryMessages failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Called from finally, so a failure partway through still delivers the messages read
            // up to that point.
            if ((cookie instanceof IResultCallBack)) {
                IResultCallBack<List<Message>> callBack = (IResultCallBack<List<Message>>) cookie;
                if (callBack == null) {
                    return;
                }
                callBack.onResult(messages);
            }
        }
    }

    /**
     * Reads only the first row; a null cursor, no rows or an exception delivers null to the
     * callback.
     */
    private void handleMessageByIdQuery(Object cookie, Cursor cursor) {
        Message message = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String messageID = cursor.getString(cursor.getColumnIndex("msg_id"));
                String conversationID = cursor.getString(cursor.getColumnIndex("conversation_id"));
                String fromUserID = cursor.getString(cursor.getColumnIndex("from_user_id"));
                String toUserID = cursor.getString(cursor.getColumnIndex("to_user_id"));
                int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                String msgContent = cursor.getString(cursor.getColumnIndex("msg_content"));
                String serverID = cursor.getString(cursor.getColumnIndex("server_msg_id"));
                String serverTime = cursor.getString(cursor.getColumnIndex("server_time"));
                long localTime = cursor.getLong(cursor.getColumnIndex("local_time"));
                int sendState = cursor.getInt(cursor.getColumnIndex("to_msg_state"));
                int readState = cursor.getInt(cursor.getColumnIndex("msg_read_state"));
                int notifyState = cursor.getInt(cursor.getColumnIndex("msg_notify_state"));
                String msgExtra = cursor.getString(cursor.getColumnIndex("msg_extra"));
                // Applies the same send-state and direction rules as handleHistoryMessagesQuery,
                // so one message reads the same from either path.
                if (sendState == 0) {
                    sendState = 1;
                }
                message = Message.obtain();
                message.setID(messageID);
                message.setConvrID(conversationID);
                message.setFromUserID(fromUserID);
                message.setToUserID(toUserID);
                message.setServerID(serverID);
                message.setServerTime(serverTime);
                message.setLocalTime(localTime);
                message.setSendState(sendState);
                message.setReadState(readState);
                message.setNotifyState(notifyState);
                message.setExtra(msgExtra);
                message.setMsgBodyAndType(Message.convertToMessageBody(msgType, msgContent, null), msgType);
                if (!TextUtils.isEmpty(conversationID) && conversationID.equals(toUserID)) {
                    message.setMessageDirection(0);
                } else {
                    message.setMessageDirection(1);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "handleQueryMsgByID failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if ((cookie instanceof IResultCallBack)) {
                IResultCallBack<Message> callBack = (IResultCallBack<Message>) cookie;
                if (callBack == null) {
                    return;
                }
                callBack.onResult(message);
            }
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        // Inserts are passed to the superclass, so no callback from this class is called for them.
        super.onInsertComplete(token, cookie, uri);
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        // The result is the number of rows the update changed. Example: a msg_id that matches no
        // row gives 0, which calls onFail.
        if (cookie instanceof IDataBaseCallBack) {
            IDataBaseCallBack callBack = (IDataBaseCallBack) cookie;
            if (callBack == null) {
                return;
            }
            if (result > 0) {
                callBack.onSuccess();
            } else {
                callBack.onFail();
            }
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // Deletes are passed to the superclass without calling any callback from this class.
        super.onDeleteComplete(token, cookie, result);
    }

    @Override
    protected void onStoreIMServerMsgComplete(int token, Object cookie, List<String> successMsgIDs) {
        // The list of stored ids is passed through unchanged.
        if (cookie instanceof IResultCallBack) {
            IResultCallBack<List<String>> callBack = (IResultCallBack<List<String>>) cookie;
            if (callBack == null) {
                return;
            }
            callBack.onResult(successMsgIDs);
        }
    }

    @Override
    protected void onStoreIMSendMsgComplete(int token, Object cookie, boolean result) {
        // The boolean from the inherited store maps straight to onSuccess or onFail.
        if (cookie instanceof IDataBaseCallBack) {
            IDataBaseCallBack callBack = (IDataBaseCallBack) cookie;
            if (callBack == null) {
                return;
            }
            if (result) {
                callBack.onSuccess();
            } else {
                callBack.onFail();
            }
        }
    }

    @Override
    protected void onRemoveMessagesComplete(int token, Object cookie, boolean result) {
        // The boolean from the inherited conversation removal maps straight to onSuccess or
        // onFail.
        if (cookie instanceof IDataBaseCallBack) {
            IDataBaseCallBack callBack = (IDataBaseCallBack) cookie;
            if (callBack == null) {
                return;
            }
            if (result) {
                callBack.onSuccess();
            } else {
                callBack.onFail();
            }
        }
    }

    @Override
    protected void onRemoveMessageComplete(int token, Object cookie, boolean result) {
        // The boolean from the inherited single-message removal maps straight to onSuccess or
        // onFail.
        if (cookie instanceof IDataBaseCallBack) {
            IDataBaseCallBack callBack = (IDataBaseCallBack) cookie;
            if (callBack == null) {
                return;
            }
            if (result) {
                callBack.onSuccess();
            } else {
                callBack.onFail();
            }
        }
    }

    @Override
    protected void onQueryRecordCountCategoryComplete(int token, Object cookie, Cursor cursor) {
        // Folds the grouped rows into one RecordCountData per msg_type, each holding a sent count
        // and a received count.
        List<RecordCountData> dataList = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                    String conversationID = cursor.getString(cursor.getColumnIndex("conversation_id"));
                    String toUserID = cursor.getString(cursor.getColumnIndex("to_user_id"));
                    // The count of the group is the fourth column of the result
                    int typeCount = cursor.getInt(3);
                    RecordCountData data = new RecordCountData(msgType);
                    // indexOf finds an existing entry through RecordCountData's equals method, and
                    // a new entry is added only when none is equal. Example: rows (type 1, sent,
                    // 5) and (type 1, received, 3) give one type-1 entry with send count 5 and
                    // receive count 3.
                    int index = dataList.indexOf(data);
                    if (index >= 0) {
                        data = dataList.get(index);
                    } else {
                        dataList.add(data);
                    }
                    // The setters replace the value rather than adding to it, so a second row with
                    // the same type and direction overwrites the first count.
                    if (!TextUtils.isEmpty(conversationID) && conversationID.equals(toUserID)) {
                        data.setSendCount(typeCount);
                    } else {
                        data.setReceiveCount(typeCount);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            VLog.e(TAG, "onQueryRecordCountCategoryComplete failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Called from finally, so the caller gets the list, possibly empty, even when reading
            // fails.
            if ((cookie instanceof IResultCallBack)) {
                IResultCallBack<List<RecordCountData>> callBack = (IResultCallBack<List<RecordCountData>>) cookie;
                if (callBack == null) {
                    return;
                }
                callBack.onResult(dataList);
            }
        }
    }
}
