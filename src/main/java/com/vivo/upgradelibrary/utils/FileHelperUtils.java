/*
 * File helpers: reading text files whole or cut to their first or last bytes, fsync of an output
 * stream, length and existence checks, and deletion. isFileExists and deleteFile both require
 * external storage to be mounted, whatever the path. The permission constants are octal mode bits
 * in POSIX style.
 */
package com.vivo.upgradelibrary.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgradelibrary.log.LogPrinter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelperUtils {
    public static final String TAG = "FileHelperUtils";
    public final static int S_IXOTH = 1;
    public final static int S_IRWXG = 00070;
    public final static int S_IRWXU = 00700;

    /**
     * On FileNotFoundException creates only the direct parent directory (mkdir, not mkdirs) and
     * retries once; returns null if either step fails.
     */
    private static FileOutputStream createFileOutputStream(File file) {
        FileOutputStream f;
        try {
            f = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            File parent = file.getParentFile();
            if (!parent.mkdir()) {
                LogPrinter.print(TAG, "Couldn't create directory for file", file);
                return null;
            }

            try {
                f = new FileOutputStream(file);
            } catch (FileNotFoundException e1) {
                f = null;
                LogPrinter.print(TAG, "Couldn't create file", file, e1);
            }
        }
        return f;
    }

    /**
     * max > 0 returns at most max bytes plus the ellipsis if more remained; max == 0 reads the
     * file by its reported size; max < 0 returns the last -max bytes, with the ellipsis in front
     * when earlier bytes were dropped. Bytes are decoded with the platform charset.
     */
    public static String readTextFile(File file, int max, String ellipsis) throws IOException {
        InputStream input = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(input);
        try {
            long size = file.length();
            // Example: a 100-byte file gives max 100 for max 0, stays at 50 for max 50, and drops
            // to 100 for max 200.
            if (0 < max || (0 < size && 0 == max)) {
                if (0 < size && (0 == max || size < max)) {
                    max = (int) size;
                }
                byte[] buffer = new byte[max + 1];
                // A single read call; reaching max + 1 bytes means the file is longer than max.
                int length = bis.read(buffer);
                if (0 >= length) {
                    return "";
                } else if (length <= max) {
                    String s = new String(buffer, 0, length);
                    return s;
                } else if (null == ellipsis) {
                    String s = new String(buffer, 0, max);
                    return s;
                }
                String s = new String(buffer, 0, max) + ellipsis;
                return s;
            }
            // Tail mode: -max is the number of trailing bytes to keep.
            if (max < 0) {
                byte[] last_buffer = null;
                byte[] buffer = null;
                boolean truncated = false;

                while (true) {
                    if (last_buffer != null) {
                        truncated = true;
                    }

                    if (last_buffer == null) {
                        // Allocated once per buffer: on the first pass, and again after the first
                        // swap, when last_buffer has been set to the still-null buffer.
                        last_buffer = new byte[-max];
                    }

                    int length = bis.read(last_buffer);

                    // A short read marks the end of the file.
                    if (length != last_buffer.length) {
                        if (buffer == null && length <= 0) {
                            return "";
                        } else if (buffer == null) {
                            String s = new String(last_buffer, 0, length);
                            return s;
                        } else {
                            if (length > 0) {
                                // Example with -max 4: buffer "abcd" and final read "ef" (length
                                // 2) shift to "cdcd", then "ef" is copied into the end, giving
                                // "cdef".
                                System.arraycopy(buffer, length, buffer, 0, buffer.length - length);

                                System.arraycopy(last_buffer, 0, buffer, buffer.length - length, length);
                                truncated = true;
                            }

                            // When the final read is empty, buffer is the last full chunk and
                            // truncated is true only if more than one chunk was read.
                            if (null == ellipsis || !truncated) {
                                String s = new String(buffer);
                                return s;
                            }

                            String s = ellipsis + new String(buffer);
                            return s;
                        }
                    }

                    // After a full read, buffer holds the newest chunk and the older array is
                    // reused for the next read.
                    byte[] tmp = last_buffer;
                    last_buffer = buffer;
                    buffer = tmp;
                }
            } else {
                // Unbounded read for a 0-byte reported size with max 0.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                do {
                    length = bis.read(buffer);
                    if (0 < length) {
                        os.write(buffer, 0, length);
                    }
                } while (length == buffer.length);

                return os.toString();
            }
        } finally {
            bis.close();
            input.close();
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks and prints any exception instead of throwing. A
     * missing file leaves the stream without input, so the first read fails, the loop stops at
     * length 0, and the result is "".
     */
    public static String readTextFile(File file) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        BufferedInputStream bis = new BufferedInputStream(input);
        @SuppressWarnings("unused")
        long size = file.length();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        do {
            try {
                length = bis.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (0 < length) {
                os.write(buffer, 0, length);
            }
        } while (length == buffer.length);

        try {
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return os.toString();
    }

    /**
     * Forces the stream's data to disk through its file descriptor; a null stream counts as
     * success.
     */
    public static boolean sync(FileOutputStream stream) {
        try {
            if (stream != null) {
                stream.getFD().sync();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static long getFileLength(String filePath) {
        return getFileLength(new File(filePath));
    }

    /**
     * -1 only for null; File.length already gives 0 for a missing file.
     */
    public static long getFileLength(File file) {
        if (file == null) {
            return -1;
        }
        return file.length();
    }

    /**
     * True only for an existing regular file while external storage is mounted, even for paths
     * outside external storage.
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return FileHelperUtils.isExternalStorageOK() && file.isFile() && file.exists();
    }

    /**
     * The result of File.delete is ignored, so the log line is written even when deletion fails.
     */
    public static void deleteFile(String path) {
        if (isExternalStorageOK() && isFileExists(path)) {
            File file = new File(path);
            file.delete();
            LogPrinter.print(TAG, "deleteFile:", path);
        }
    }

    /**
     * Logs the storage state on every call, including the calls made from isFileExists and
     * deleteFile.
     */
    public static boolean isExternalStorageOK() {
        String storageState = Environment.getExternalStorageState();
        LogPrinter.print(TAG, "ExternalStorageState:", storageState);
        return !TextUtils.isEmpty(storageState) && storageState.equals(Environment.MEDIA_MOUNTED);
    }
}
