/*
 * Downloads a file from a URL with OkHttp and saves the response body to a local receive path,
 * then reports the outcome through OnDownloadListener. download enqueues the request and returns
 * at once. The OkHttp callback handles each case in turn: a missing body, a JSON body (read as a
 * server error), a non-success status, and finally streaming the bytes to disk. Every outcome goes
 * through postSuccess or postFailure, which run the listener on the manager's default callback
 * executor rather than on the OkHttp thread.
 */
package com.vivo.vimlib.file;

import com.vivo.vimlib.VimManagerImpl;
import com.vivo.vimlib.bean.parse.DownloadFileJsonParser;
import com.vivo.vimlib.net.NetClient;
import com.vivo.vimlib.utils.ChatFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {
    /**
     * Codes passed to onDownloadFailed for local failures; a JSON error reply supplies its own
     * parsed code instead.
     */
    public static final int ERROR_REQUEST_FAILED = -101;
    public static final int ERROR_READ_FAILED = -102;
    public static final int ERROR_RESPONSE_NULL = -103;

    /**
     * fileName is used only to build the local target path through
     * ChatFileUtils.getVoiceRecvFilePath; the result arrives later on the callback executor.
     */
    public void download(String serverUrl, final String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(serverUrl).build();
        OkHttpClient okHttpClient = NetClient.generateUploadOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                postFailure(listener, ERROR_REQUEST_FAILED, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (body == null) {
                    postFailure(listener, ERROR_RESPONSE_NULL, null);
                    return;
                }

                try {
                    // A body whose content type is JSON is never saved. It is parsed as an error
                    // reply, and its code, or ERROR_RESPONSE_NULL when parsing gives null, is
                    // reported. Because this check runs before isSuccessful, a JSON body on an
                    // HTTP error status reports the parsed code, not ERROR_REQUEST_FAILED. A
                    // subtype of "JSON" lowercases to "json" and matches.
                    if (body.contentType() != null
                            && "json".equals(body.contentType().subtype().toLowerCase())) {
                        DownloadFileJsonParser parser = new DownloadFileJsonParser();
                        Integer code = parser.parseData(body.string());
                        int errorCode = code == null ? ERROR_RESPONSE_NULL : code;
                        postFailure(listener, errorCode, null);
                        return;
                    }
                } catch (Exception e) {
                    // Any failure while reading or parsing the JSON body is reported as
                    // ERROR_RESPONSE_NULL, with the exception message.
                    e.printStackTrace();
                    postFailure(listener, ERROR_RESPONSE_NULL, e.getMessage());
                    return;
                }

                // Only non-JSON bodies reach this point; an unsuccessful status closes the body
                // and reports the HTTP reason phrase.
                if (!response.isSuccessful()) {
                    body.close();
                    postFailure(listener, ERROR_REQUEST_FAILED, response.message());
                    return;
                }

                // The stream is copied in 2048-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[2048];
                int length = -1;
                InputStream is = null;
                FileOutputStream fos = null;

                String localFilePath = ChatFileUtils.getVoiceRecvFilePath(fileName);
                File localFile = new File(localFilePath);
                try {
                    is = body.byteStream();
                    fos = new FileOutputStream(localFile);
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0 ,length);
                    }
                    fos.flush();
                    // Success is posted only after every byte has been written and flushed.
                    postSuccess(listener, localFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    postFailure(listener, ERROR_READ_FAILED, e.getMessage());
                } finally {
                    // Each stream is closed in its own try, so an error closing the input still
                    // lets the output be closed.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Hands the listener call to the callback executor; a null listener means the result is simply
     * dropped.
     */
    private void postSuccess(final OnDownloadListener listener, final String localFilePath) {
        VimManagerImpl.getInstance().defaultCallbackExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadSuccess(localFilePath);
                        }
                    }
                });
    }
    private void postFailure(final OnDownloadListener listener, final int code, final String msg) {
        VimManagerImpl.getInstance().defaultCallbackExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * Each download that has a listener gets exactly one of these two calls.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(String localPath);
        void onDownloadFailed(int code, String msg);
    }
}
