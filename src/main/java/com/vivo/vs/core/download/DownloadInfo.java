/*
 * Mutable record of one download's state. It holds the target name, source uri and folder, plus
 * the total length, the amount finished, an int progress, and whether the server accepts byte
 * ranges. Every setter stores its value unchecked, so keeping finished within length and progress
 * consistent with both is left to callers.
 */
package com.vivo.vs.core.download;

import java.io.File;

public class DownloadInfo {
    private String name;
    private String uri;
    private File dir;
    private long length;
    private long finished;
    private int progress;
    private boolean acceptRanges;

    /**
     * Leaves every field null, zero or false until the setters fill them in.
     */
    public DownloadInfo() {
    }

    /**
     * Only name, uri and dir are set here; length, finished and progress start at zero and
     * acceptRanges at false.
     */
    public DownloadInfo(String name, String uri, File dir) {
        this.name = name;
        this.uri = uri;
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public File getDir() {
        return dir;
    }

    public void setDir(File dir) {
        this.dir = dir;
    }




    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public boolean isAcceptRanges() {
        return acceptRanges;
    }

    public void setAcceptRanges(boolean acceptRanges) {
        this.acceptRanges = acceptRanges;
    }


}
