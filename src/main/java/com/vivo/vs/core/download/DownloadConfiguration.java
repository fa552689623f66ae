/*
 * Carries the downloader's thread-count settings, a maximum of 10 and a count of 1 by default. The
 * setters store whatever they are given, with no range check and no check that the count stays
 * within the maximum.
 */
package com.vivo.vs.core.download;

public class DownloadConfiguration {
    public static final int DEFAULT_MAX_THREAD_NUMBER = 10;
    public static final int DEFAULT_THREAD_NUMBER = 1;
    private int maxThreadNum = DEFAULT_MAX_THREAD_NUMBER;
    private int threadNum = DEFAULT_THREAD_NUMBER;

    public DownloadConfiguration(){}


    public int getMaxThreadNum() {
        return maxThreadNum;
    }

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
