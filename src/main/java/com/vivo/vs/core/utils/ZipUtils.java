/*
 * Extracts a zip archive into a folder, entry by entry. Each entry's target path is resolved and
 * checked against the folder before anything is written. Files are copied through one 8 KB buffer
 * that the whole archive shares, and folders are created as needed.
 */
package com.vivo.vs.core.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files (game packages).
 */
public class ZipUtils {

    /**
     * Unpacks every entry of zipPath under destDir. An entry that would land outside destDir
     * fails the whole unzip.
     */
    public static void unzipFile(String zipPath, String destDir) throws IOException {
        // The canonical form resolves "..", so the prefix check below compares real paths.
        File dest = new File(destDir).getCanonicalFile();
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName()).getCanonicalFile();
                // An entry must resolve strictly inside dest. With dest /data/g, the name ../x
                // gives /data/x and throws, and the separator in the prefix also rejects /data/g2
                // and dest itself. Entries written before the throw stay on disk.
                if (!out.getPath().startsWith(dest.getPath() + File.separator)) {
                    throw new IOException("Entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created first, because a file entry may come before, or
                // without, an entry for its folder.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    // read returns -1 at the end of the entry, which ends the copy.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
