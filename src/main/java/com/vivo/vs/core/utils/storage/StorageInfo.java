/*
 * Pairs a storage root with a directory under it, as built by the FileUtils getters; the path
 * comes from the directory, while free-space and fullness checks measure the root's file system
 * through FileUtils.
 */
package com.vivo.vs.core.utils.storage;

import java.io.File;

public class StorageInfo {

    private File file;

    private File sdCardRoot;

    public StorageInfo(File sdCardRoot, File file){
        this.file = file;
        this.sdCardRoot = sdCardRoot;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isFull(){
        return FileUtils.isFileFull(sdCardRoot);
    }

    public long getFreeSize(){
        // A null root, as when no storage was found, reports 0 instead of calling StatFs.
        if(sdCardRoot == null){
            return 0;
        }

        return FileUtils.getFileFreeSize(sdCardRoot);
    }

    public String getPath(){
        if(file == null){
            return "";
        }
        return file.getPath();
    }
}
