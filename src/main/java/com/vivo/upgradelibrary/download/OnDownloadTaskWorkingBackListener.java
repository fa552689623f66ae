package com.vivo.upgradelibrary.download;

/**
 * Receives a background download's whole-percent progress (0 to 100) or a state code (see
 * UpgradeWorkingBack's NOTIFY_* values).
 */
public interface OnDownloadTaskWorkingBackListener {

    void OnDownloadTaskWorkingBack(int progressOrState);
}
