/*
 * Runnable that appends one chunk of text to a per-package log file on shared storage. The file is
 * picked lazily under LogUtil.FILE_LOCK and kept in LogUtil.sLogFile, so every task in the process
 * writes the same file and no two writes overlap.
 */
package com.vivo.analytics.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines of the event log to log/<package>_<day>.txt on the shared storage; one file per
 * process run, picked on the first write.
 */
final class WriteTask implements Runnable {
    private final String packageName;
    private final String content;

    WriteTask(String packageName, String content) {
        this.packageName = packageName;
        this.content = content;
    }

    @Override
    public void run() {
        synchronized (LogUtil.FILE_LOCK) {
            if (LogUtil.sLogFile == null) {
                // The day is fixed by the first write, so writes after midnight still go to that
                // file.
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                LogUtil.sLogFile = new File(Environment.getExternalStorageDirectory(),
                        "log/" + packageName + "_" + day + ".txt");
                // If the folder cannot be made, the failure shows up as an IOException from the
                // writer below.
                LogUtil.sLogFile.getParentFile().mkdirs();
            }
            // The true flag appends rather than truncating, and the writer is closed after every
            // chunk.
            try (FileWriter writer = new FileWriter(LogUtil.sLogFile, true)) {
                writer.write(content);
            } catch (IOException e) {
                Log.e("VivoData.EventLog", "write failed", e);
            }
        }
    }
}
