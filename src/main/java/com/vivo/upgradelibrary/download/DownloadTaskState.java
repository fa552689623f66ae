package com.vivo.upgradelibrary.download;

/**
 * Outcome of one download run of DownloadAsyncTask.
 */
public enum DownloadTaskState {
    START, DONE, NET_FAILED, SD_LOW_SIZE, CANCEL_TASK
}
