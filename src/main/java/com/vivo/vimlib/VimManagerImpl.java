/*
 * Holds the shared state of the messaging library: the application context, a private preferences
 * file, the request parameter generator, and a registry that maps message type numbers to body
 * class names and flags. It also builds its upload, download, JSON and background deletion helpers
 * on first use. Server messages go from handleServerMessages into the database and are filtered by
 * the IDs the store reports back. Each message with a body then starts a file download if it
 * carries a server URL, triggers cleanup if it is a recall, and reaches the receive listener.
 * initContext has to run before any method that uses the context.
 */
package com.vivo.vimlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.ic.VLog;
import com.vivo.security.SecurityCipher;
import com.vivo.vimlib.apiservice.PushServiceFactory;
import com.vivo.vimlib.db.DatabaseOperator;
import com.vivo.vimlib.file.FileDownloader;
import com.vivo.vimlib.file.FileUploader;
import com.vivo.vimlib.message.RecallMessage;
import com.vivo.vimlib.model.FileMessage;
import com.vivo.vimlib.model.Message;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.model.MessageFlag;
import com.vivo.vimlib.utils.ChatFileUtils;
import com.vivo.vimlib.utils.CommonMethods;
import com.vivo.vimlib.utils.VimDataReortUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VimManagerImpl {
    private static final String TAG = "VimManagerImpl";
    /**
     * Volatile, so the unsynchronized null check in getInstance sees a fully built object.
     */
    private static volatile VimManagerImpl instance = null;
    /**
     * A zero-length array used only as the monitor for creating the singleton.
     */
    private static final byte[] LOCK = new byte[0];
    Context context;
    SharedPreferences sharedPreferences;

    /**
     * Only read through getOffsetTime; nothing in this class changes it from 0.
     */
    long offsetTime = 0;
    /**
     * Only read through isApk; this class never changes it from true.
     */
    boolean apk = true;
    Gson gson;
    SecurityCipher securityCipher = null;
    VimManager.IReqParamsGenerator reqParamsGenerator;
    VimManager.IReceiveMessageListener receiveMessageListener = null;

    FileUploader fileUploader = null;
    FileDownloader fileDownloader = null;
    /**
     * Keyed by the MessageFlag type number and filled only by registerMessageType, always together
     * with messageFlags, so both maps hold the same keys.
     */
    HashMap<Integer, String> messageClassNames = new HashMap<>();
    HashMap<Integer, Integer> messageFlags = new HashMap<>();
    ExecutorService executorService;

    private VimManagerImpl() {
    }

    /**
     * Double-checked locking: once the instance exists, calls return it without taking LOCK, and
     * the second null check inside the lock stops two threads from each creating one.
     */
    public static VimManagerImpl getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LOCK) {
            if (instance == null) {
                instance = new VimManagerImpl();
            }
        }
        return instance;
    }

    /**
     * The application context is kept so the singleton does not hold an activity. The preferences
     * are opened from the passed context in private mode.
     */
    void initContext(Context context) {
        this.context = context.getApplicationContext();
        this.sharedPreferences = context.getSharedPreferences("com.vivo.vim_config", Context.MODE_PRIVATE);
    }

    void bindPushService() {
        PushServiceFactory.newInstance().bindPush();
    }

    /**
     * Reads context, so initContext must come first; getSecurityCipher returns null until this
     * runs.
     */
    void initSecurityCipher() {
        securityCipher = new SecurityCipher(context);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public Context getContext() {
        return context;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public boolean isApk() {
        return apk;
    }

    public Gson getGson() {
        // Created on the first call and reused after that.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public SecurityCipher getSecurityCipher() {
        return securityCipher;
    }

    /**
     * Never returns null: when there is no generator, or the generator returns null, callers get a
     * new empty map.
     */
    public HashMap<String, String> getBaseReqParams() {
        HashMap<String, String> map = reqParamsGenerator != null ? reqParamsGenerator.getBaseParams() : null;
        if (map == null) {
            map=new HashMap<>();
        }
        return map;
    }

    public void setReqParamsGenerator(VimManager.IReqParamsGenerator generator) {
        this.reqParamsGenerator = generator;
    }

    /**
     * Registration is refused, with only a log line, for a null class, a class without
     * MessageFlag, or a type of 0 or less. The first class registered for a type wins: registering
     * a second class with type 3 logs a duplicate and leaves the first mapping unchanged.
     */
    public void registerMessageType(Class<? extends MessageBody> clazz) {
        if (null == clazz) {
            VLog.e(TAG, "msg class is null");
            return;
        }
        MessageFlag annotation = clazz.getAnnotation(MessageFlag.class);
        if (null == annotation) {
            VLog.e(TAG, "msg class is not messageFlag");
            return;
        }
        if (annotation.type() <= 0) {
            VLog.e(TAG, "msg class type should bigger than 0");
            return;
        }
        if (messageFlags.containsKey(annotation.type())) {
            VLog.e(TAG, "msg class type is duplicate, register failed");
            return;
        }

        messageFlags.put(annotation.type(), annotation.flag());
        messageClassNames.put(annotation.type(), clazz.getName());
        VLog.d(TAG, "msg class register success");
    }

    public String getMessgaeClassNameByType(int type) {
        // Returns null for any type that was never registered.
        if (messageClassNames.containsKey(type)) {
            return messageClassNames.get(type);
        }
        return null;
    }

    public int getMessageFlagByType(int type) {
        // Unregistered types give flag 0.
        int flag = 0;
        if (messageFlags.containsKey(type)) {
            flag = messageFlags.get(type);
        }
        return flag;
    }

    public void handleServerMessages(final List<Message> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        // The store calls back with a list of message IDs. Messages whose IDs are in that list are
        // left out of dispatch, and a null or empty list dispatches everything. For example, with
        // messages A, B and C and the list [B], only A and C are dispatched.
        DatabaseOperator.getInstance(context).storeServerMessages(messages, new DatabaseOperator.IResultCallBack<List<String>>() {
            @Override
            public void onResult(List<String> list) {
                if (list == null || list.isEmpty()) {
                    VLog.d(TAG, "dispatchMessages list size " + messages.size());
                    dispatchMessages(messages);
                } else {
                    List<Message> filterList = new ArrayList<>();
                    for (Message message : messages) {
                        if (!list.contains(message.getID())) {
                            filterList.add(message);
                        }
                    }
                    VLog.d(TAG, "dispatchMessages filterList size " + filterList.size());
                    dispatchMessages(filterList);
                }
            }
        });
    }

    public void uploadFile(MessageBody messageBody, FileUploader.OnFileUploadCallback onFileUploadCallback) {
        // One uploader is created on first use and reused for every later upload.
        if (null == fileUploader) {
            fileUploader = new FileUploader();
        }
        fileUploader.upload(messageBody, onFileUploadCallback);
    }

    /**
     * Messages are handled one at a time in list order. A message with a null body is skipped
     * entirely, so the listener never sees it. For the rest, the download and recall handling are
     * started before onReceive is called.
     */
    private void dispatchMessages(List<Message> messages) {
        for (final Message message : messages) {
            final MessageBody msgBody = message.getMsgBody();
            if (msgBody == null) {
                continue;
            }
            downloadFileIfNeeded(message);
            handleRecallMessage(message);
            if (receiveMessageListener != null) {
                receiveMessageListener.onReceive(message);
            }
        }
    }

    /**
     * Only file messages with a non-empty server URL are downloaded. Their result reaches the
     * listener later through onUpdate, not onReceive.
     */
    private void downloadFileIfNeeded(final Message message) {
        final MessageBody msgBody = message.getMsgBody();
        if (!isDownloadableFileMessage(msgBody)) {
            return;
        }
        if (null == fileDownloader) {
            fileDownloader = new FileDownloader();
        }
        String fileHost = null;
        if (msgBody instanceof FileMessage) {
            fileHost = ((FileMessage) msgBody).getServerUrl();
        }
        // The raw server URL is turned into the download address by CommonMethods. The file is
        // fetched under the sender's user ID.
        fileHost = CommonMethods.generateUrlForDownload(fileHost);
        fileDownloader.download(fileHost, message.getFromUserID(), new FileDownloader.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String localPath) {
                // On success the local path is written into the body. The body's string form is
                // stored as the message's new content, and the listener gets code 0 with the
                // updated message.
                if (msgBody instanceof FileMessage) {
                    FileMessage tempMsg = (FileMessage) msgBody;
                    tempMsg.setLocalFilePath(localPath);
                    DatabaseOperator.getInstance(context).updateMessageContent(message.getID(), msgBody.toString(), null);
                    if (receiveMessageListener != null) {
                        receiveMessageListener.onUpdate(0, message);
                    }
                }
                // Success and failure report the same event code: 0 here, the error code and
                // message on failure.
                VimDataReortUtils.reportDelaySingleEventCode("00010|070", 0);
            }

            @Override
            public void onDownloadFailed(int errorCode, String msg) {
                if (receiveMessageListener != null) {
                    // On failure the listener gets the error code and a null message, so it cannot
                    // tell which message failed.
                    receiveMessageListener.onUpdate(errorCode, null);
                }
                VimDataReortUtils.reportDelaySingleEventCode("00010|070", errorCode, msg);
            }
        });
    }

    private boolean isDownloadableFileMessage(MessageBody messageBody) {
        return messageBody instanceof FileMessage
                && !TextUtils.isEmpty(((FileMessage) messageBody).getServerUrl());
    }

    /**
     * The recalled message's ID is marked with the recall_recv extra before the original is looked
     * up. If the original is a file message, its local file is deleted and its chat folders are
     * removed once empty.
     */
    private void handleRecallMessage(Message message) {
        MessageBody messageBody = message.getMsgBody();
        if (messageBody instanceof RecallMessage) {
            RecallMessage recallMessage = (RecallMessage) messageBody;
            VimManager.setMessageExtra(recallMessage.getMessageId(), "recall_recv", null);
            DatabaseOperator.getInstance(context).queryMessageById(recallMessage.getMessageId(), new DatabaseOperator.IResultCallBack<Message>() {
                @Override
                public void onResult(Message messageEntity) {
                    // Nothing is cleaned up when the original is missing or has no body.
                    if (messageEntity == null || messageEntity.getMsgBody() == null) {
                        return;
                    }
                    MessageBody myMessageBody = messageEntity.getMsgBody();
                    if (myMessageBody instanceof FileMessage) {
                        String filePath = ((FileMessage) myMessageBody).getLocalFilePath();
                        String chatId = messageEntity.getConvrID();
                        deleteFileAndChatFiles(filePath, chatId);
                    }
                }
            });
        }
    }

    /**
     * Removes both chat folders for the chat ID, whatever they contain, on a background thread so
     * the caller does not wait on disk I/O.
     */
    void deleteChatFiles(final String chatId) {
        // The thread pool is created on first use and shared with deleteFileAndChatFiles.
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                File fullFolder = new File(ChatFileUtils.getCurChatRootPath() + chatId);
                deleteRecursively(fullFolder);

                File cutFolder = new File(ChatFileUtils.getLowChatRootPath() + chatId);
                deleteRecursively(cutFolder);
            }
        });
    }

    /**
     * Does nothing for an empty path. Otherwise it deletes the file first, then each chat folder
     * only if no regular file is left anywhere inside it, so folders still holding other files are
     * kept.
     */
    void deleteFileAndChatFiles(final String filePath, final String chatId) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                File imageFile = new File(filePath);
                deleteRecursively(imageFile);

                File fullFolder = new File(ChatFileUtils.getCurChatRootPath() + chatId);
                cleanDirectory(fullFolder);

                File cutFolder = new File(ChatFileUtils.getLowChatRootPath() + chatId);
                cleanDirectory(cutFolder);
            }
        });

    }

    /**
     * Missing paths and plain files are left alone. A folder holding only empty subfolders counts
     * as empty and is deleted along with them.
     */
    void cleanDirectory(File folder) {
        if (folder == null) {
            return;
        }
        if (!folder.exists() || !folder.isDirectory()) {
            return;
        }
        if (!hasFiles(folder)) {
            deleteRecursively(folder);
        }
    }

    //if folder has files, return true
    boolean hasFiles(File folder) {
        // Returns as soon as any regular file is found, searching subfolders depth-first. A null
        // result from listFiles, or an exception, leaves the result as found so far, which is
        // false when nothing was found.
        if (folder == null) {
            return false;
        }
        boolean result = false;
        try {
            File files[] = folder.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        result |= hasFiles(files[i]);
                    } else {
                        result = true;
                    }
                    if (result) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes children depth-first, then the item itself. It returns false at the first child that
     * cannot be deleted, leaving that directory and its remaining children in place. A null
     * argument gives false, and so does a path that does not exist, because delete fails on it.
     */
    boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return false;
        }
        if (fileOrDirectory.isDirectory()) {
            String[] childFile = fileOrDirectory.list();
            if (childFile != null) {
                for (int i = 0; i < childFile.length; i++) {
                    if (!deleteRecursively(new File(fileOrDirectory, childFile[i]))) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Returns a new executor on each call. Every runnable given to it runs on the main thread.
     */
    public Executor defaultCallbackExecutor() {
        return new MainThreadExecutor();
    }

    static class MainThreadExecutor implements Executor {
        /**
         * The handler is bound to the main looper when it is built, so execute can be called from
         * any thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            mainHandler.post(r);
        }
    }
}
