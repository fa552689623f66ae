/*
 * Runs tagged file downloads on a fixed thread pool, one Task per tag, each streaming one HTTP
 * response into a part file and renaming it when done. Two maps share the state. running holds a
 * tag's Task until its run ends. records holds the request until it completes, is cancelled or is
 * forgotten, so a paused or failed download stays there with its part file. pause and cancel only
 * set flags that the worker checks. init must come before download.
 */
package com.vivo.vs.core.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files by tag, each over one HTTP connection, on configuration.getThreadNum() worker
 * threads. The file grows as "<name>.tmp" in the request's folder and takes its name when
 * complete. A paused download keeps its .tmp and goes on from there (HTTP Range) when started
 * again; cancel drops it. The callbacks run on the worker thread.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private static final String TMP = ".tmp";

    /**
     * Maps each tag to its Task from download until the Task's run ends; a Task removes only its
     * own entry.
     */
    private final Map<String, Task> running = new ConcurrentHashMap<>();
    /**
     * Downloads not yet completed or deleted (running or paused), by tag.
     */
    private final Map<String, DownloadRequest> records = new ConcurrentHashMap<>();
    private ExecutorService executor;
    private OkHttpClient client;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call builds the pool and client; later calls keep them, even with another
     * configuration. A thread count below 1 still gets one thread.
     */
    public synchronized void init(Context context, DownloadConfiguration configuration) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, configuration.getThreadNum()));
            client = new OkHttpClient.Builder()
                    .connectTimeout(Constants.HTTP.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(Constants.HTTP.READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    public boolean isRunning(String tag) {
        return running.containsKey(tag);
    }

    public void download(DownloadRequest request, String tag, CallBack callBack) {
        // A tag that is already running is ignored, and no callback fires.
        if (isRunning(tag)) {
            return;
        }
        Task task = new Task(request, tag, callBack);
        records.put(tag, request);
        running.put(tag, task);
        executor.execute(task);
    }

    public void pause(String tag) {
        Task task = running.get(tag);
        if (task != null) {
            // Only flags the task: the read loop stops before its next read, and the part file and
            // record stay. Downloading the tag again resumes from the file's length.
            task.paused = true;
        }
    }

    /**
     * Stops the download and deletes what it has fetched.
     */
    public void cancel(String tag) {
        Task task = running.get(tag);
        if (task != null) {
            task.cancelled = true;
        } else {
            DownloadRequest request = records.remove(tag);
            if (request != null) {
                tmpFile(request).delete();
            }
        }
    }

    /**
     * Forgets the download's record; the files stay.
     */
    public void delete(String tag) {
        // After this, cancel no longer finds the request and leaves its part file in place.
        records.remove(tag);
    }

    public void pauseAll() {
        for (String tag : running.keySet()) {
            pause(tag);
        }
    }

    public void cancelAll() {
        for (String tag : records.keySet()) {
            cancel(tag);
        }
    }

    /**
     * Clears the cache: every unfinished download is stopped and its part file deleted.
     */
    public void deleteAll() {
        cancelAll();
        // Running tasks are only flagged by cancelAll and delete their own part files when they
        // stop. Their later removal of the record is then a no-op.
        records.clear();
    }

    private static File tmpFile(DownloadRequest request) {
        return new File(request.getFolder(), request.getName() + TMP);
    }

    private class Task implements Runnable {
        private final DownloadRequest request;
        private final String tag;
        private final CallBack callBack;
        volatile boolean paused;
        volatile boolean cancelled;

        Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            File tmp = tmpFile(request);
            try {
                // Callbacks come in this order: onStarted, onConnecting, then onConnected and
                // onProgress from save, then one of canceled, paused, completed or failed.
                callBack.onStarted();
                callBack.onConnecting();
                fetch(tmp);
                if (cancelled) {
                    tmp.delete();
                    records.remove(tag);
                    callBack.onDownloadCanceled();
                } else if (paused) {
                    callBack.onDownloadPaused();
                } else {
                    File target = new File(request.getFolder(), request.getName().toString());
                    // Any older file of that name is removed first, since File.renameTo may fail
                    // when the target exists. A failed rename ends in onFailed with the part file
                    // kept.
                    target.delete();
                    if (!tmp.renameTo(target)) {
                        throw new IOException("Cannot rename " + tmp + " to " + target);
                    }
                    records.remove(tag);
                    running.remove(tag, this);
                    callBack.onCompleted();
                }
            } catch (Exception e) {
                // A stop request can surface as an exception, so the flags decide the report
                // before it counts as a failure. A real failure keeps the record and the part file
                // for a later resume.
                if (cancelled) {
                    tmp.delete();
                    records.remove(tag);
                    callBack.onDownloadCanceled();
                } else if (paused) {
                    callBack.onDownloadPaused();
                } else {
                    running.remove(tag, this);
                    callBack.onFailed(e);
                }
            } finally {
                running.remove(tag, this);
            }
        }

        private void fetch(File tmp) throws IOException {
            request.getFolder().mkdirs();
            // 0 when no part file exists; 4096 bytes on disk send "bytes=4096-".
            long have = tmp.length();
            Request.Builder http = new Request.Builder().url(request.getUri());
            if (have > 0) {
                http.header("Range", "bytes=" + have + "-");
            }
            try (Response response = client.newCall(http.build()).execute()) {
                // The response is closed by try-with-resources before the part file is dropped and
                // the request is repeated from byte 0 with no Range header.
                if (response.code() != 416) {
                    save(response, tmp, have);
                    return;
                }
            }
            // The part file does not fit what the server has now: start again.
            tmp.delete();
            fetch(tmp);
        }

        private void save(Response response, File tmp, long have) throws IOException {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + request.getUri());
            }
            // Only 206 means the range was honoured and the file is appended to. A 200 carries the
            // whole file, so it is overwritten and counting restarts at 0.
            boolean resumed = response.code() == 206;
            long finished = resumed ? have : 0;
            long length = body.contentLength();
            // 4096 bytes kept and a 10000-byte partial body give a total of 14096; an unknown
            // length gives -1.
            long total = length < 0 ? -1 : finished + length;
            callBack.onConnected(total, resumed || "bytes".equals(response.header("Accept-Ranges")));
            byte[] buffer = new byte[16 * 1024];
            int lastProgress = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp, resumed)) {
                int n;
                // The flags are checked before each read. The loop ends on a stop or at the end of
                // the stream, and run decides which one happened.
                while (!paused && !cancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    finished += n;
                    // The percent uses long arithmetic: 7048 * 100 / 14096 = 50. onProgress fires
                    // only when the percent changes, so an unknown total reports once, at 0.
                    int progress = total > 0 ? (int) (finished * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callBack.onProgress(finished, total, progress);
                    }
                }
            }
        }
    }
}
