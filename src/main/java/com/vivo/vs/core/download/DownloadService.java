/*
 * Runs game downloads as an Android service that is driven by start intents. Static helpers build
 * intents with an action and extras; onStartCommand maps the action to a handler, and each handler
 * delegates to the shared DownloadManager singleton that onCreate sets up. A started download
 * reports its status back as local broadcasts keyed by URL and game id. When it completes, the zip
 * is unpacked into a folder for that game version and then deleted. Completion, unzip and failure
 * outcomes are also sent as analytics events, and destroying the service pauses all downloads.
 */
package com.vivo.vs.core.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.vivo.vs.core.R;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.CommonUtils;
import com.vivo.vs.core.utils.FileUtil;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.ZipUtils;
import com.vivo.vs.core.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import timber.log.Timber;

public class DownloadService extends Service {

    private static final String tag = "DownloadService";
    /**
     * 广播状态常量
     */
    public static final int STATUS_NOT_DOWNLOAD = 0;

    public static final int STATUS_CONNECTING = 1;

    public static final int STATUS_CONNECT_ERROR = 2;

    public static final int STATUS_DOWNLOADING = 3;

    public static final int STATUS_PAUSED = 4;

    public static final int STATUS_DOWNLOAD_ERROR = 5;

    public static final int STATUS_COMPLETE = 6;

    public static final int STATUS_UNZIP_ERROR = 7;

    public static final int STATUS_CONNECTED = 8;

    /**
     * ACTION_DOWNLOAD_BROAD_CAST labels outgoing local broadcasts; each of the other actions
     * selects one handler in onStartCommand.
     */
    public static final String ACTION_DOWNLOAD = "com.vivo.vs:action_download";

    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.vivo.vs:action_download_broad_cast";

    public static final String ACTION_PAUSE = "com.vivo.vs:action_pause";

    public static final String ACTION_PAUSE_ALL = "com.vivo.vs:action_pause_all";

    public static final String ACTION_CANCEL = "com.vivo.vs:action_cancel";

    public static final String ACTION_DELETE_ALL = "com.vivo.vs:action_delete_all";

    public static final String ACTION_CANCEL_ALL = "com.vivo.vs:action_cancel_all";


    /**
     * These keys are shared by the command intents and the status broadcasts, so receivers read
     * the same names the senders write.
     */
    public static final String EXTRA_URL = "extra_url";

    public static final String EXTRA_GAMEID = "extra_gameid";

    public static final String EXTRA_PROGRESS = "extra_progress";

    public static final String EXTRA_VERDSION = "extra_version";

    public static final String EXTRA_STATUS = "extra_status";

    /**
     * Both manager fields are assigned in onCreate, which Android runs before any onStartCommand,
     * so the handlers use them without null checks.
     */
    private LocalBroadcastManager localBroadcastManager;

    private DownloadManager downloadManager;

    /**
     * 启动下载
     *
     * @param context
     * @param url
     */
    public static void intentDownload(Context context, String url, int gameId, String version) {
        // A null or empty URL returns without starting the service, so no intent with a missing
        // URL reaches the download path from here.
        if (url == null || "".equals(url)) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_URL, url);
        // Game id and version later decide the folder the zip is saved and unpacked into.
        intent.putExtra(EXTRA_GAMEID, gameId);
        intent.putExtra(EXTRA_VERDSION, version);
        // If the service is already running, startService delivers the intent to the same
        // instance's onStartCommand instead of creating another.
        context.startService(intent);
    }

    /**
     * 暂停下载
     *
     * @param content
     * @param url
     */
    public static void intentPause(Context content, String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        Intent intent = new Intent(content, DownloadService.class);
        intent.setAction(ACTION_PAUSE);
        intent.putExtra(EXTRA_URL, url);
        content.startService(intent);
    }

    /**
     * 暂停所有下载
     *
     * @param content
     */
    public static void intentPauseAll(Context content) {
        // No URL is needed because the handler acts on every download the manager holds.
        Intent intent = new Intent(content, DownloadService.class);
        intent.setAction(ACTION_PAUSE_ALL);
        content.startService(intent);
    }

    /**
     * 清理缓存
     *
     * @param content
     */
    public static void intentDeleteAll(Context content) {
        Intent intent = new Intent(content, DownloadService.class);
        intent.setAction(ACTION_DELETE_ALL);
        content.startService(intent);
    }

    /**
     * 终止service
     *
     * @param content
     */
    public static void destory(Context content) {
        // Stopping the service triggers onDestroy, which pauses all downloads rather than
        // cancelling them.
        Intent intent = new Intent(content, DownloadService.class);
        content.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when Android restarts the service, and then no handler runs.
        if (intent != null) {
            String action = intent.getAction();
            // A missing game id reads as 0, and url and version are null when absent, as with the
            // pause-all and delete-all intents.
            int gameId = intent.getIntExtra(EXTRA_GAMEID, 0);
            String url = intent.getStringExtra(EXTRA_URL);
            String version = intent.getStringExtra(EXTRA_VERDSION);
            int operateType = 0;
            // The action is first mapped to an operation code and then dispatched; an unknown
            // action maps to -1 and is ignored.
            switch (action) {
                case ACTION_DOWNLOAD:
                    operateType = 0;
                    break;
                case ACTION_PAUSE:
                    operateType = 1;
                    break;
                case ACTION_CANCEL:
                    operateType = 2;
                    break;
                case ACTION_PAUSE_ALL:
                    operateType = 3;
                    break;
                case ACTION_CANCEL_ALL:
                    operateType = 4;
                    break;
                case ACTION_DELETE_ALL:
                    operateType = 5;
                    break;
                default:
                    operateType = -1;
            }
            switch (operateType) {
                case 0:
                    startDownload(url, gameId, version);
                    break;
                case 1:
                    pauseDownload(url);
                    break;
                case 2:
                    cancelDownload(url);
                    break;
                case 3:
                    pauseAll();
                    break;
                case 4:
                    cancelAll();
                    break;
                case 5:
                    deleteAll();
                    break;
                default:
            }
        }
        // The base class's default return value decides how Android treats the service if its
        // process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(final String url, final int gameId, final String version) {
        // The saved file takes its name from the URL, so a URL with no name part cannot be stored
        // and the request is dropped.
        final String fileName = CommonUtils.getFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) { // 仅在主线程弹出提示
                ToastUtil.showToast(UIUtils.getString(R.string.vs_download_null_name));
            }
            return;
        }

        // A URL the manager reports as running returns here, before any file cleanup or a new
        // download is set up.
        if (downloadManager.isRunning(url)) {
            Timber.tag(tag).i("down not start,is running");
            return;
        }
        // The folder path is built from the game id and version, and the zip lands inside it under
        // the URL-derived name; for example, one game at two versions gets two folders.
        final String dirPath = FileUtils.getGameVrsionPathDir(gameId, version);
        final String zipPath = dirPath + File.separator + fileName;

        //删除非该版本的游戏文件
        FileUtils.cleanOldGame(gameId, version);

        // Description and scannable keep their builder defaults of null and false. The URL is
        // passed again as the key that the later isRunning, pause, cancel and delete calls use for
        // this download.
        DownloadRequest downloadRequest = new DownloadRequest.Builder().setName(fileName).setUri(url).setFolder(new File(dirPath)).build();
        downloadManager.download(downloadRequest, url, new CallBack() {
            @Override
            public void onStarted() {
                Timber.tag(tag).i("DownLoadManager onStarted name = %s , url = %s, dirPath = %s.", fileName, url, dirPath);
            }

            @Override
            public void onConnecting() {
                Timber.tag(tag).i("DownLoadManager onConnecting ！");
            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
                sendStatusBroadcast(url, gameId, STATUS_CONNECTED, 0);
                Timber.tag(tag).i("DownLoadManager onConnected ！ file size total  = %s , isRangeSupport = %s", total, isRangeSupport);
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                Timber.tag(tag).i("DownLoadManager onProgress = %s ,finished = %s , total = %s ", progress, finished, total);
                sendStatusBroadcast(url, gameId, STATUS_DOWNLOADING, progress);
            }

            @Override
            public void onCompleted() {
                Timber.tag(tag).i("DownLoadManager down done zipPath  = %s , dirPath = '%s'.", zipPath, dirPath);
                downloadManager.delete(url);
                // The zip is unpacked only if it exists on disk. A missing file is broadcast as
                // DOWNLOAD_ERROR and reported with download status 0 and unzip status 1.
                if (FileUtil.isFileExists(zipPath)) {
                    unzipGame(zipPath, dirPath, url, gameId);
                } else {
                    sendStatusBroadcast(url, gameId, STATUS_DOWNLOAD_ERROR, 0);
                    reportStatus("0", "1", "fileNotExists");
                }
            }

            @Override
            public void onDownloadPaused() {
                Timber.tag(tag).i("onDownloadPaused");
            }

            @Override
            public void onDownloadCanceled() {
                Timber.tag(tag).i("onDownloadCanceled");
            }

            @Override
            public void onFailed(Exception e) {
                e.printStackTrace();
                Timber.tag(tag).i("onFailed");
                sendStatusBroadcast(url, gameId, STATUS_DOWNLOAD_ERROR, 0);
                reportStatus("1", "1", e.getMessage());
            }
        });
    }

    /**
     * On success, COMPLETE is broadcast before the zip is deleted, so receivers may act while the
     * zip still exists. On IOException, the zip is deleted, UNZIP_ERROR is broadcast, a toast is
     * shown and the failure is reported.
     */
    public void unzipGame(String zipPath, String dirPath, String url, int gameId) {
        try {
            ZipUtils.unzipFile(zipPath, dirPath);
            sendStatusBroadcast(url, gameId, STATUS_COMPLETE, 0);
            Timber.tag(tag).i("send broadcast complete ！");
            FileUtil.deleteFile(zipPath);
            reportStatus("0", "0", "");
        } catch (IOException e) {
            FileUtil.deleteFile(zipPath);
            sendStatusBroadcast(url, gameId, STATUS_UNZIP_ERROR, 0);
            ToastUtil.showToast(UIUtils.getString(R.string.vs_unzip_error));
            e.printStackTrace();
            reportStatus("0", "1", e.getMessage());
        }
    }

    /**
     * As the callers use them, "0" marks success and "1" failure. For example, a completed
     * download whose unzip fails sends download_status 0, unzip_status 1 and the exception
     * message.
     */
    private void reportStatus(String downloadStatus, String unzipStatus, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("download_status", downloadStatus);
        map.put("unzip_status", unzipStatus);
        map.put("msg", msg);
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_DOWNLOAD_GAME, map);
    }

    private void pauseDownload(String url) {
        Timber.tag(tag).i("down pause url = %s.", url);
        downloadManager.pause(url);
    }

    /**
     * Reached only through an ACTION_CANCEL intent, which the dispatch maps to operation 2.
     */
    private void cancelDownload(String url) {
        downloadManager.cancel(url);
    }

    private void pauseAll() {
        downloadManager.pauseAll();
    }

    private void cancelAll() {
        downloadManager.cancelAll();
    }

    private void deleteAll() {
        downloadManager.deleteAll();
    }

    /**
     * LocalBroadcastManager delivers only within this app's process. Progress is 0 for every
     * status except DOWNLOADING.
     */
    private void sendStatusBroadcast(String url, int gameId, int status, int progress) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DOWNLOAD_BROAD_CAST);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_GAMEID, gameId);
        intent.putExtra(EXTRA_PROGRESS, progress);
        intent.putExtra(EXTRA_STATUS, status);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initDownloader();
        downloadManager = DownloadManager.getInstance();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * One thread per download; the maximum thread count keeps its default of 10.
     */
    private void initDownloader() {
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setThreadNum(1);
        DownloadManager.getInstance().init(BaseApplication.getInstance(), configuration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadManager.pauseAll();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
