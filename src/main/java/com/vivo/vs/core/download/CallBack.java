/*
 * Receives the lifecycle events of one download: start, connection, progress, completion, pause,
 * cancel or failure.
 */
package com.vivo.vs.core.download;

public interface CallBack {
    void onStarted();
    void onConnecting();
    void onConnected(long total, boolean isRangeSupport);
    void onProgress(long finished, long total, int progress);
    void onCompleted();
    void onDownloadPaused();
    void onDownloadCanceled();
    void onFailed(Exception e);
}
