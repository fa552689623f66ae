/*
 * Stand-in for the app store's native bspatch wrapper com.evmerel.appstore.download.BspatchApk (not
 * served): builds the new APK from the installed one and a BSDIFF40 patch through the served
 * io.sigpipe:jbsdiff library.
 */
package com.evmerel.appstore.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import io.sigpipe.jbsdiff.Patch;

public class BspatchApk {

    public static boolean isSupportPatch() {
        return true;
    }

    /** Returns 0 when newApkPath was written, -1 (and no file) when the patch could not be applied. */
    public int applyPatch(String oldApkPath, String newApkPath, String patchPath) {
        try (OutputStream out = new FileOutputStream(newApkPath)) {
            Patch.patch(read(oldApkPath), read(patchPath), out);
            return 0;
        } catch (Exception e) {
            new File(newApkPath).delete();
            return -1;
        }
    }

    private static byte[] read(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return bytes;
        }
    }
}
