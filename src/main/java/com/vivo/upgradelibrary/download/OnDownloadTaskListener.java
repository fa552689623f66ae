package com.vivo.upgradelibrary.download;

/**
 * Download progress and outcome, called by DownloadAsyncTask on the main thread.
 */
public interface OnDownloadTaskListener {

    void onDownloadTaskPrepare();

    /**
     * @param progress fraction done, 0 to 1
     */
    void onDownloadTaskProgressUpdate(float progress);

    void onDownloadTaskNetWorkFailed(int tryTimes);

    void onDownloadTaskLowDisk(long neededSize);

    void onDownloadTaskCanceled();

    void onDownloadTaskDone(String filePath);
}
