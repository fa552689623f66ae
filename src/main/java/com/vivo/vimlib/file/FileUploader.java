/*
 * Uploads a message's file on one shared background thread and reports the result through
 * OnFileUploadCallback. upload starts that thread if needed, then posts a task to it. The task
 * gets a processor from FileUploadFactory, checks the file it returns, and builds account
 * parameters from RawMessageManager. It then sends the file through NetClient with
 * UploadRequestCreator. When the reply carries a URL, the body's server URL is set and the body is
 * passed back with the server's code.
 */
package com.vivo.vimlib.file;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.vimlib.RawMessageManager;
import com.vivo.vimlib.bean.UploadFileBean;
import com.vivo.vimlib.bean.parse.UploadFileJsonParser;
import com.vivo.vimlib.model.FileMessage;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.net.NetClient;
import com.vivo.vimlib.net.adapter.UploadRequestCreator;

import java.io.File;
import java.util.HashMap;

public class FileUploader {
    /**
     * Local error codes; when a reply is parsed, the server's own code is reported instead.
     */
    public static final int ERROR_SOURCE_NULL = -1001;
    public static final int ERROR_REQUEST_FAILED = -1002;
    public static final int ERROR_RESPONSE_NULL = -1003;

    /**
     * Empty array used only as the monitor that guards thread creation.
     */
    private static final byte[] uploadLock = new byte[0];
    private static HandlerThread uploadThread = null;
    /**
     * volatile so that the unsynchronized early check in startUploadThread sees a handler
     * published by another thread.
     */
    private static volatile Handler uploadHandler = null;

    /**
     * Returns early once the handler exists; otherwise it creates the thread at most once under
     * uploadLock. Because the fields are static, all FileUploader instances share one thread, and
     * upload tasks start one at a time in the order they were posted.
     */
    private void startUploadThread() {
        if (uploadHandler != null) {
            return;
        }

        synchronized (uploadLock) {
            if (uploadThread == null) {
                uploadThread = new HandlerThread("vs_upload_file");
                uploadThread.start();
                uploadHandler = new Handler(uploadThread.getLooper());
                // The new Throwable makes the log record the stack of the first caller.
                VLog.d("FileUploader", "init startUploadThread", new Throwable());
            }
        }
    }

    public void upload(final MessageBody body, final OnFileUploadCallback callback) {
        // Must run before uploadHandler is used, because the handler stays null until the first
        // call.
        startUploadThread();
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                IFileProcessor processor = FileUploadFactory.getFileProcessor(body);
                File processedFile = null;
                if (processor != null) {
                    processedFile = processor.compress(body);
                }

                // A null processor (any non-voice body), a missing file and a zero-length file all
                // report ERROR_SOURCE_NULL, with no message and no body.
                if (processedFile == null || !processedFile.exists() || processedFile.length() <= 0) {
                    callback.onFileUpload(ERROR_SOURCE_NULL, null, null);
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("openId", RawMessageManager.getInstance().getOpenid());
                params.put("token", RawMessageManager.getInstance().getVivoToken());
                params.put("playerId", RawMessageManager.getInstance().getBattleId());
                params.put("type", "1");

                new NetClient<>()
                        .url("https://files.example/file/upload.do")
                        .isUpload(true)
                        .params(params)
                        .jsonParser(new UploadFileJsonParser())
                        .requestCreator(new UploadRequestCreator(FileUploadFactory.getFileMime(body), processedFile))
                        .callBack(new NetClient.INetCallBack() {
                            @Override
                            public void onRequestFinish(Object result) {
                                // A null result means no reply was parsed; otherwise the parser's
                                // result is read as an UploadFileBean.
                                UploadFileBean bean = (UploadFileBean) result;
                                if (bean == null) {
                                    callback.onFileUpload(ERROR_RESPONSE_NULL, null, null);
                                    return;
                                }

                                if (!TextUtils.isEmpty(bean.getUrl())) {
                                    // Only a VoiceMessage, which is a FileMessage, gets past the
                                    // source check, so in practice the body is updated here and
                                    // returned with the server's code.
                                    if (body instanceof FileMessage) {
                                        FileMessage fileMessage = (FileMessage) body;
                                        fileMessage.setServerUrl(bean.getUrl());
                                        callback.onFileUpload(bean.getCode(), null, body);
                                    }
                                } else {
                                    // With no URL, the server's code is reported with a null body.
                                    callback.onFileUpload(bean.getCode(), null, null);
                                }
                            }

                            @Override
                            public void onRequestFail(String errMsg) {
                                callback.onFileUpload(ERROR_REQUEST_FAILED, errMsg, null);
                            }
                        }).execute();
            }
        });
    }

    /**
     * errCode is either one of the constants above or the server's code; messageBody is non-null
     * only when an upload returns a URL.
     */
    public interface OnFileUploadCallback {
        void onFileUpload(int errCode, String errMsg, MessageBody messageBody);
    }
}
