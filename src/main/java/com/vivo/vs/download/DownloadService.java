/*
 * Runs game package downloads inside an Android service driven by intents. startDownload and
 * pauseDownload pack the url, game id and version into an intent, and onStartCommand reads them
 * back and dispatches on the action string. A download is saved into a folder chosen by game id
 * and version, progress goes out as local broadcasts, and on completion the archive is unzipped
 * into that folder, a completion broadcast is sent and the archive is deleted. onCreate sets up
 * the Downloader before commands arrive, and onDestroy pauses all tasks.
 */
package com.vivo.vs.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.vivo.vs.MyApplication;
import com.vivo.vs.R;

import java.io.File;

import unnamed.DateUtil;
import unnamed.DownloadCallback;
import unnamed.DownloadConfig;
import unnamed.DownloadRequest;
import unnamed.Downloader;
import unnamed.FileUtil;
import unnamed.GameFileUtil;
import unnamed.LogBuilder;
import unnamed.ResUtil;
import unnamed.ToastUtil;
import unnamed.ZipUtil;

/**
 * 下载任务的启动/终止和事件的分发
 * 实现具体下载行为
 */

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private Downloader downloader;

    private LocalBroadcastManager broadcastManager;

    /**
     * 开始下载任务
     */
    public static void startDownload(Context context, String url, int gameId, String versionId) {
        // A null or empty url returns before the service is even started.
        if (url == null || "".equals(url)) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.vivo.vs:action_download");
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_gameid", gameId);
        intent.putExtra("extra_version", versionId);
        context.startService(intent);
    }

    /**
     * 暂停下载任务
     */
    public static void pauseDownload(Context context, String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.vivo.vs:action_pause");
        intent.putExtra("extra_url", url);
        context.startService(intent);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Under the default return value the system may restart the service with a null intent, so
        // the null check skips that case.
        if (intent != null) {

            String action = intent.getAction();
            // gameId falls back to 0 when the extra is absent, as it is in pause intents.
            int gameId = intent.getIntExtra("extra_gameid", 0);
            String url = intent.getStringExtra("extra_url");
            String version = intent.getStringExtra("extra_version");

            // The cancel, cancel-all and pause-all actions have no helper in this class; they take
            // effect only when an intent carrying those action strings arrives.
            switch (action) {
                case "com.vivo.vs:action_download":
                    download(url, gameId, version);
                    break;
                case "com.vivo.vs:action_cancel":
                    cancelTask(url);
                    break;
                case "com.vivo.vs:action_cancel_all":
                    cancelAll();
                    break;
                case "com.vivo.vs:action_pause_all":
                    pauseAll();
                    break;
                case "com.vivo.vs:action_pause":
                    pauseTask(url);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void download(final String url, final int gameId, final String version) {

        final String name = DateUtil.getFileName(url);
        // Without a file name there is no path to write to, so the task is dropped; the toast is
        // shown only on the main thread, which is where onStartCommand runs.
        if (TextUtils.isEmpty(name)) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ToastUtil.show(ResUtil.getString(R.string.download_null_name));
            }
            return;
        }
        final String dirPath = GameFileUtil.getGameDir(gameId , version);
        LogBuilder.tag(TAG).log("down start name = %s , url = '%s', dirPath = '%s'.",name, url, dirPath);

        // Runs before the request is built and queued, so the folder for this game and version is
        // prepared first.
        GameFileUtil.initGameDir(gameId , version);

        DownloadRequest taskInfo = new DownloadRequest.Builder()
                .setTitle((CharSequence)name)
                .setUri(url)
                .setFolder(new File(dirPath))
                .build();


        // The url is also the task key: pauseTask, cancelTask and the delete after completion all
        // name the task by it.
        downloader.download(taskInfo, url, new DownloadCallback() {

            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(long loadedSize, long totalSize, int progress) {
                // Each progress update carries status 3 with the percentage; receivers tell it
                // apart from the completion broadcast, status 6, by extra_status.
                sendProgressBroadcast(url, gameId , 3, progress);
            }

            @Override
            public void onConnected(long length, boolean hasDiskSpace) {

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onCompleted() {
                String zipPath = null;
                try {
                    zipPath = dirPath + File.separator + name;
                    LogBuilder.tag(TAG).log("down done zipPath  = %s , dirPath = '%s'.", zipPath, dirPath);
                    if (FileUtil.exists(zipPath)) {
                        ZipUtil.unzip(zipPath, dirPath);
                        // 下载成功
                        sendProgressBroadcast(url, gameId , 6, 0);
                        LogBuilder.tag(TAG).log("send broadcast complete ！");
                    }
                    // If the archive is missing, no success broadcast goes out but the task entry
                    // is still deleted; if unzip throws, this line is skipped.
                    downloader.delete(url);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether unzip succeeded or failed, so the archive is removed in both
                    // cases; zipPath is assigned before anything in the try can throw.
                    FileUtil.delete(zipPath);
                }
            }

            @Override
            public void onDownloadPaused() {
                LogBuilder.tag(TAG).log("onDownloadPaused");
            }

            @Override
            public void onDownloadCanceled() {
                LogBuilder.tag(TAG).log("onDownloadCanceled");
            }

            @Override
            public void onFailed(Exception e) {
                LogBuilder.tag(TAG).log("onFailed");
                e.printStackTrace();
            }
        });

    }

    private void pauseTask(String url) {
        LogBuilder.tag(TAG).log("down pause url = %s.", url);
        downloader.pause(url);
    }

    private void cancelTask(String url) {
        downloader.cancel(url);
    }

    private void pauseAll() {
        downloader.pauseAll();
    }

    private void cancelAll() {
        downloader.cancelAll();
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process; value holds the
     * percentage for progress and 0 on completion.
     */
    private void sendProgressBroadcast(String url, int gameId, int status, int value) {
        Intent intent = new Intent();
        intent.setAction("com.vivo.vs:action_download_broad_cast");
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_gameid", gameId);
        intent.putExtra("extra_progress", value);
        intent.putExtra("extra_status", status);
        broadcastManager.sendBroadcast(intent);
    }

    /************************  生命周期相关方法  ************************/

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is configured before its instance is stored, so every later call in this
        // service uses that configuration.
        initDownloader();
        downloader = Downloader.getInstance();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    private void initDownloader(){
        DownloadConfig builder = new DownloadConfig();
        builder.setMaxThreadNum(3);
        builder.setThreadNum(1);
        Downloader.getInstance().init(MyApplication.getInstance(), builder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses rather than cancels, so unfinished tasks are stopped when the service goes away.
        downloader.pauseAll();
    }
}
