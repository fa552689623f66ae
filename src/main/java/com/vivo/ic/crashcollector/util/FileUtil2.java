package com.vivo.ic.crashcollector.util;

import java.io.File;

public final class FileUtil2 {

    /**
     * Deletes the directory with everything in it; returns false when something stayed.
     */
    public static boolean deleteDir(String path) {
        return delete(new File(path));
    }

    /**
     * Empties the directory and deletes it too.
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
