package com.vivo.vimlib.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.vivo.ic.VLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Runs resolver and message store work on a background thread and delivers each result on the main
 * thread through the matching on...Complete callback. The caller's token travels in Message.what,
 * the operation kind in arg1.
 */
public abstract class AsyncQueryHandlerEx extends Handler {
  private static final String TAG = "AsyncQuery";
  /**
   * Shared by all instances, so work from every handler runs one request at a time on this single
   * thread.
   */
  private static Looper workerLooper;

  // 默认的异步执行.
  private static final int EVENT_ARG_DEFAULT = 0;
  /**
   * Event kinds sent in arg1; they must stay distinct, since both switches route on the same
   * value.
   */
  private static final int EVENT_ARG_QUERY = EVENT_ARG_DEFAULT + 1;
  private static final int EVENT_ARG_INSERT = EVENT_ARG_DEFAULT + 2;
  private static final int EVENT_ARG_UPDATE = EVENT_ARG_DEFAULT + 3;
  private static final int EVENT_ARG_DELETE = EVENT_ARG_DEFAULT + 4;


  // IM保存消息
  private static final int EVENT_ARG_STORE_IM_SERVER_MSG = EVENT_ARG_DEFAULT + 101;
  private static final int EVENT_ARG_STORE_IM_SEND_MSG = EVENT_ARG_DEFAULT + 102;
  private static final int EVENT_ARG_REMOVE_MESSAGES = EVENT_ARG_DEFAULT + 103;
  private static final int EVENT_ARG_REMOVE_MESSAGE = EVENT_ARG_DEFAULT + 105;


  private static final int EVENT_ARG_QUERY_RECORDCOUNT_CATEGORY = EVENT_ARG_DEFAULT + 201;

  private Handler workerHandler;

  /**
   * Runs on the worker thread. Each case leaves in args.result the type that the main-thread
   * handleMessage casts it to.
   */
  protected class WorkerHandler extends Handler {
    public WorkerHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // The resolver is held weakly; once it is collected, queued work is dropped and no callback
      // fires.
      final ContentResolver resolver = resolverRef.get();
      if (resolver == null)
        return;
      WorkerArgs args = (WorkerArgs) msg.obj;
      int token = msg.what;
      int event = msg.arg1;
      switch (event) {
        case EVENT_ARG_QUERY:
          Cursor cursor;
          try {
            cursor = resolver.query(args.uri, args.projection, args.selection, args.selectionArgs,
                args.orderBy);
            // Calling getCount() causes the cursor window to be filled, which will
            // make the first access on the main thread a lot faster.
            if (cursor != null) {
              cursor.getCount();
            }
          } catch (Exception e) {
            VLog.w(TAG, "Exception thrown during handling EVENT_ARG_QUERY", e);
            // A failed query is reported as a null cursor rather than as an error.
            cursor = null;
          }
          args.result = cursor;
          break;
        case EVENT_ARG_INSERT:
          args.result = resolver.insert(args.uri, args.values);
          break;
        case EVENT_ARG_UPDATE:
          args.result = resolver.update(args.uri, args.values, args.selection, args.selectionArgs);
          break;
        case EVENT_ARG_DELETE:
          args.result = resolver.delete(args.uri, args.selection, args.selectionArgs);
          break;
        case EVENT_ARG_STORE_IM_SERVER_MSG:
          args.result = VimMessageHelper.getInstance().storeServerMessages(resolver, args.serverMessages);
          break;
        case EVENT_ARG_STORE_IM_SEND_MSG:
          args.result =
              VimMessageHelper.getInstance().storeSendMessage(resolver, args.values, args.valuesEx);
          break;
        case EVENT_ARG_REMOVE_MESSAGES:
          args.result = VimMessageHelper.getInstance().removeMessages(resolver, args.targetId, args.ownerId);
          break;
        case EVENT_ARG_REMOVE_MESSAGE:
          args.result =
              VimMessageHelper.getInstance().removeMessage(resolver, args.targetId, args.messageId, args.ownerId);
          break;
        case EVENT_ARG_QUERY_RECORDCOUNT_CATEGORY:
          args.result =
              VimMessageHelper.getInstance().queryRecordCountCategory(resolver, args.minLocalTime, args.targetId, args.ownerId);
          break;
      }
      // Send result back to the handler.
      Message reply = args.handler.obtainMessage(token);
      reply.obj = args;
      // Carries the event kind back so the main-thread switch picks the callback matching the
      // request.
      reply.arg1 = msg.arg1;
      VLog.d(TAG, "WorkerHandler.handleMsg: msg.arg1=" + msg.arg1 + ", reply.what=" + reply.what);
      reply.sendToTarget();
    }
  }

  /**
   * One instance per request, passed to the worker and returned in the reply; only the fields that
   * event uses are set.
   */
  protected static final class WorkerArgs {
    public Handler handler;
    public Uri uri;
    public String targetId;
    public String ownerId;
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String orderBy;
    public Object result;
    public Object cookie;
    public ContentValues values;
    public List<com.vivo.vimlib.model.Message> serverMessages;
    public ContentValues[] blukValues;
    public String messageId;
    public ContentValues[] batchValues;
    public ContentValues valuesEx;
    public long minLocalTime;
  }

  /**
   * Weak, so this handler does not keep the resolver alive.
   */
  final WeakReference<ContentResolver> resolverRef;

  /**
   * Create a new asynchronous query handler.
   * 
   * @param cr The content resolver to use
   */
  public AsyncQueryHandlerEx(ContentResolver cr) {
    // Replies arrive on the main looper, so every completion callback runs on the main thread.
    super(Looper.getMainLooper());
    resolverRef = new WeakReference<ContentResolver>(cr);
    // The class lock makes concurrent constructors start only one worker thread.
    synchronized (AsyncQueryHandlerEx.class) {
      if (workerLooper == null) {
        HandlerThread thread = new HandlerThread("vimlib_AsyncQueryWorker");
        thread.start();
        // Blocks until the new thread has prepared its looper.
        workerLooper = thread.getLooper();
      }
    }
    // Overridable, yet called from this constructor, so a subclass override runs before that
    // subclass's own fields are set.
    workerHandler = createHandler(workerLooper);
  }

  protected Handler createHandler(Looper looper) {
    return new WorkerHandler(looper);
  }

  /**
   * Begin an asynchronous query with the specified URI.
   * 
   * @param token A token passed into onQueryComplete() to identify the response.
   * @param cookie An object that gets passed into onQueryComplete()
   * @param uri The URI, using the content:// scheme, for the content to retrieve.
   * @param projection A list of which columns to return. Passing null will return all columns,
   *        which is inefficient.
   * @param selection A filter declaring which rows to return, formatted as an SQL WHERE clause
   *        (excluding the WHERE itself). Passing null will return all rows for the given URI.
   * @param selectionArgs You may include ?s in selection, which will be replaced by the values in
   *        selectionArgs, in order that they appear in the selection. The values will be bound as
   *        Strings.
   * @param orderBy How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER
   *        BY itself). Passing null will use the default sort order, which may be unordered.
   */
  public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
      String[] selectionArgs, String orderBy) {
    // The token is put in what, so cancelOperation can find queued requests by it.
    Message message = workerHandler.obtainMessage(token);
    message.arg1 = EVENT_ARG_QUERY;
    WorkerArgs args = new WorkerArgs();
    args.handler = this;
    args.uri = uri;
    args.projection = projection;
    args.selection = selection;
    args.selectionArgs = selectionArgs;
    args.orderBy = orderBy;
    args.cookie = cookie;
    message.obj = args;
    workerHandler.sendMessage(message);
  }

  /**
   * 取消一个token的消息
   * 
   * @param token The token to cancel
   */
  public final void cancelOperation(int token) {
    // Removes only this instance's requests still queued under the token; one already running
    // still sends its reply.
    workerHandler.removeMessages(token);
  }

  /**
   * Called when an asynchronous query is completed.
   * 
   * @param token the token to identify the query, passed in from {@link #startQuery}.
   * @param cookie the cookie object passed in from {@link #startQuery}.
   * @param cursor The cursor holding the results from the query, may be {@code null} or empty if no
   *        results were found.
   */
  protected void onQueryComplete(int token, Object cookie, Cursor cursor) {}

  /**
   * Begin an asynchronous insert with the specified URI.
   * 
   * @param token A token passed into {@link #onInsertComplete} to identify the response.
   * @param cookie An object that gets passed into {@link #onInsertComplete}.
   * @param uri The URI, using the content:// scheme, indicating the table to put the data.
   * @param initialValues The new row data to insert.
   */
  public final void startInsert(int token, Object cookie, Uri uri, ContentValues initialValues) {
    Message message = workerHandler.obtainMessage(token);
    message.arg1 = EVENT_ARG_INSERT;
    WorkerArgs args = new WorkerArgs();
    args.handler = this;
    args.uri = uri;
    args.cookie = cookie;
    args.values = initialValues;
    message.obj = args;
    workerHandler.sendMessage(message);
  }

  /**
   * Called when an asynchronous insert is completed.
   * 
   * @param token the token to identify the query, passed in from {@link #startInsert}.
   * @param cookie the cookie object that's passed in from {@link #startInsert}.
   * @param uri the URL of the newly created row, or <code>null</code> if the insertion failed.
   */
  protected void onInsertComplete(int token, Object cookie, Uri uri) {}

  public final void startUpdate(int token, Object cookie, Uri uri, ContentValues values,
      String selection, String[] selectionArgs) {
    Message message = workerHandler.obtainMessage(token);
    message.arg1 = EVENT_ARG_UPDATE;

    WorkerArgs args = new WorkerArgs();
    args.handler = this;
    args.uri = uri;
    args.cookie = cookie;
    args.values = values;
    args.selection = selection;
    args.selectionArgs = selectionArgs;
    message.obj = args;
    workerHandler.sendMessage(message);
  }

  /**
   * Called when an asynchronous {@link #startUpdate} is completed.
   * 
   * @param token the token to identify the query, passed in from {@link #startUpdate}.
   * @param cookie the cookie object that's passed in from {@link #startUpdate}.
   * @param result the result returned from the update query
   */
  protected void onUpdateComplete(int token, Object cookie, int result) {}

  /**
   * Begin an asynchronous delete with the specified URI.
   * 
   * @param token A token passed into {@link #onDeleteComplete} to identify the response.
   * @param cookie An object that gets passed into {@link #onDeleteComplete}.
   * @param uri The URI, using the content:// scheme, indicating the table to delete the data.
   */
  public final void startDelete(int token, Object cookie, Uri uri, String selection,
      String[] selectionArgs) {
    Message message = workerHandler.obtainMessage(token);
    message.arg1 = EVENT_ARG_DELETE;
    WorkerArgs args = new WorkerArgs();
    args.handler = this;
    args.uri = uri;
    args.cookie = cookie;
    args.selection = selection;
    args.selectionArgs = selectionArgs;
    message.obj = args;
    workerHandler.sendMessage(message);
  }

  /**
   * Called when an asynchronous delete is completed.
   * 
   * @param token the token to identify the query, passed in from {@link #startDelete}.
   * @param cookie the cookie object that's passed in from {@link #startDelete}.
   * @param result the result returned from the delete query
   */
  protected void onDeleteComplete(int token, Object cookie, int result) {}

  /**
   * The list is handed to the worker as is, so it should not be changed before the callback fires.
   */
  public final void startStoreIMServerMsg(int token, Object cookie, List<com.vivo.vimlib.model.Message> messageList) {
    Message message = workerHandler.obtainMessage(token);
    message.arg1 = EVENT_ARG_STORE_IM_SERVER_MSG;

    WorkerArgs args = new WorkerArgs();
    args.handler = this;
    args.cookie = cookie;
    args.serverMessages = messageList;
    message.obj = args;
    workerHandler.sendMessage(message);

  }

  /**
   * Called when an asynchronous {@link #startStoreIMServerMsg} is completed.
   * 
   * @param token the token to identify the query, passed in from {@link #startStoreIMServerMsg}.
   * @param cookie the cookie object that's passed in from {@link #startStoreIMServerMsg}.
   * @param resultList the result returned from the startStoreIMServerMsg query
   */
  protected void onStoreIMServerMsgComplete(int token, Object cookie, List<String> resultList) {}

  public final void startStoreIMSendMsg(int token, Object cookie, ContentValues values,
      ContentValues valuesEx) {
    Message message = workerHandler.obtainMessage(token);
    message.arg1 = EVENT_ARG_STORE_IM_SEND_MSG;

    WorkerArgs args = new WorkerArgs();
    args.handler = this;
    args.cookie = cookie;
    args.values = values;
    args.valuesEx = valuesEx;
    message.obj = args;
    workerHandler.sendMessage(message);

  }

  protected void onStoreIMSendMsgComplete(int token, Object cookie, boolean result) {}

  public final void startRemoveMessages(int token, Object cookie, String targetId, String ownerId) {
    Message message = workerHandler.obtainMessage(token);
    message.arg1 = EVENT_ARG_REMOVE_MESSAGES;

    WorkerArgs args = new WorkerArgs();
    args.handler = this;
    args.cookie = cookie;
    args.targetId = targetId;
    args.ownerId = ownerId;
    message.obj = args;
    workerHandler.sendMessage(message);

  }

  protected void onRemoveMessagesComplete(int token, Object cookie, boolean result) {}

  public final void startRemoveMessage(int token, Object cookie, String targetId, String messageId, String ownerId) {
    Message message = workerHandler.obtainMessage(token);
    message.arg1 = EVENT_ARG_REMOVE_MESSAGE;

    WorkerArgs args = new WorkerArgs();
    args.handler = this;
    args.cookie = cookie;
    args.targetId = targetId;
    args.messageId = messageId;
    args.ownerId = ownerId;
    message.obj = args;
    workerHandler.sendMessage(message);

  }

  protected void onRemoveMessageComplete(int token, Object cookie, boolean result) {}

  /**
   * The result arrives as a Cursor in onQueryRecordCountCategoryComplete.
   */
  public final void queryRecordCountCategory(int token, Object cookie, long minLocalTime,
      String targetId, String ownerId) {
    Message message = workerHandler.obtainMessage(token);
    message.arg1 = EVENT_ARG_QUERY_RECORDCOUNT_CATEGORY;

    WorkerArgs args = new WorkerArgs();
    args.handler = this;
    args.cookie = cookie;
    args.targetId = targetId;
    args.ownerId = ownerId;
    args.minLocalTime = minLocalTime;
    message.obj = args;
    workerHandler.sendMessage(message);

  }

  protected void onQueryRecordCountCategoryComplete(int token, Object cookie, Cursor cursor) {}

  /**
   * Main-thread side: token is the one given to the start method, and event is the arg1 the worker
   * copied back.
   */
  @Override
  public void handleMessage(Message msg) {
    WorkerArgs args = (WorkerArgs) msg.obj;
    VLog.d(TAG, "AsyncQueryHandlerEx.handleMessage: msg.what=" + msg.what + ", msg.arg1=" + msg.arg1);

    int token = msg.what;
    int event = msg.arg1;
    switch (event) {
      case EVENT_ARG_QUERY:
        onQueryComplete(token, args.cookie, (Cursor) args.result);
        break;
      case EVENT_ARG_INSERT:
        onInsertComplete(token, args.cookie, (Uri) args.result);
        break;
      case EVENT_ARG_UPDATE:
        // Unboxes the Integer the worker stored from the update count.
        onUpdateComplete(token, args.cookie, (Integer) args.result);
        break;
      case EVENT_ARG_DELETE:
        onDeleteComplete(token, args.cookie, (Integer) args.result);
        break;
      case EVENT_ARG_STORE_IM_SERVER_MSG:
        // Unchecked cast; the element type is not verified here.
        onStoreIMServerMsgComplete(token, args.cookie, (List<String>) args.result);
        break;
      case EVENT_ARG_STORE_IM_SEND_MSG:
        // Unboxed, so the worker must have stored a non-null Boolean.
        onStoreIMSendMsgComplete(token, args.cookie, (Boolean) args.result);
        break;
      case EVENT_ARG_REMOVE_MESSAGES:
        onRemoveMessagesComplete(token, args.cookie, (Boolean) args.result);
        break;
      case EVENT_ARG_REMOVE_MESSAGE:
        onRemoveMessageComplete(token, args.cookie, (Boolean) args.result);
        break;
      case EVENT_ARG_QUERY_RECORDCOUNT_CATEGORY:
        onQueryRecordCountCategoryComplete(token, args.cookie, (Cursor) args.result);
        break;
    }
  }
}
