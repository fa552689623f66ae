package com.vivo.vimlib.model;

/**
 * A message carrying a file: the local path and, once uploaded, the server URL.
 */
public abstract class FileMessage extends MessageBody {
    private String mServerUrl;
    private String mLocalFilePath;

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
    }

    public String getLocalFilePath() {
        return mLocalFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.mLocalFilePath = localFilePath;
    }
}
