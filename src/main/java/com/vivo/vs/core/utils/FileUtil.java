/*
 * Null or empty paths give a null File, so every method then answers false.
 */
package com.vivo.vs.core.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers on paths.
 */
public class FileUtil {

    public static File getFileByPath(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /**
     * True when the directory exists afterwards.
     */
    public static boolean createOrExistsDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        // A plain file already at dirPath gives false rather than a directory.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean deleteFile(String filePath) {
        File file = getFileByPath(filePath);
        // A missing path counts as deleted; a directory gives false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * Deletes the directory with everything in it; true when it is gone.
     */
    public static boolean deleteDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        if (dir == null) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Stops at the first failure, leaving what was already deleted gone.
                if (file.isDirectory() ? !deleteDir(file.getPath()) : !file.delete()) {
                    return false;
                }
            }
        }
        // A plain file at dirPath has no listing and is removed here.
        return !dir.exists() || dir.delete();
    }
}
