/*
 * Downloads one upgrade package over HTTP into a private temp file under the app's files
 * directory, then copies it to the configured download path. run() first checks the target name
 * stays inside that path and skips the network when an existing target passes the MD5 check.
 * executeDownload() follows up to three responses, resuming with a Range header when continuation
 * is enabled, and hands the stream to transferData(), which reports progress and honours
 * cancellation through the callback. The temp file is shared state between calls: it is kept for
 * later resumption or deleted, depending on the continue flag and the outcome.
 */
package com.vivo.upgradelibrary.download;

import android.content.Context;
import android.os.Process;

import com.vivo.upgradelibrary.UpgradeModleConfig;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.upmode.Md5Task;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;

public class MiniDownloadRunnable {
    private static final String TAG = "MiniDownloadThread";
    private static final String TEMP_DIR = "downloadopt";
    private static final String TEMP_PRE = "uppre-";

    private static final int BUFFER_SIZE = 8192;
    private static final int HTTP_PARTIAL = 206;
    private static final int HTTP_OK = 200;
    private static final int HTTP_MOVED_PERM = 301;
    private static final int HTTP_MOVED_TEMP = 302;
    private static final int HTTP_SEE_OTHER = 303;
    private static final int HTTP_TEMP_REDIRECT = 307;
    private static final int MAX_REDIRECTS = 3;
    private static final int HTTP_RANGE_ERROR = 416;
    private static final int DEFAULT_TIMEOUT = 45000;
    private final Context mContext;
    private final String mUrl;
    private JsonPraserManager.AppUpdateInfo mAppUpdateInfo;
    private final File mTargetFile;
    private final File mTempFile;
    private final DownloadProgressCallback mCallback;
    /**
     * Replaced only by a positive constructor argument, and used for both the connect and the read
     * timeout.
     */
    private int mTimeOut = DEFAULT_TIMEOUT;
    private final boolean mNeedContinue;
    /**
     * -1 means unset, so run() falls back to background priority.
     */
    private int mThreadPriority = -1;

    public MiniDownloadRunnable(Context context, String url, JsonPraserManager.AppUpdateInfo appUpdateInfo,
            int timeOut, DownloadProgressCallback callback, boolean needContinue) {
        mContext = context.getApplicationContext();
        mUrl = url;
        mAppUpdateInfo = appUpdateInfo;
        if (timeOut > 0) {
            mTimeOut = timeOut;
        }
        // Plain string concatenation, so the target path depends on how DOWNLOAD_FILE_PATH ends;
        // run() rejects names that resolve outside it.
        String filePath = UpgradeModleConfig.DOWNLOAD_FILE_PATH + mAppUpdateInfo.filename;
        mTargetFile = new File(filePath);
        // The temp name comes from the durl field, not from the request URL, so resumption and
        // getDownloadedSize() must use that same value.
        mTempFile = getDownloadTempFile(mContext, mAppUpdateInfo.durl);
        LogPrinter.print(TAG, "tempUrl " + mUrl);
        mCallback = callback;
        mNeedContinue = needContinue;
    }

    public void setThreadPriority(int priority) {
        mThreadPriority = priority;
    }

    /**
     * Returns 0 when no temp file exists, since File.length() reports 0 for missing files.
     */
    public static long getDownloadedSize(Context context, String url) {
        return getDownloadTempFile(context, url).length();
    }

    private static File getDownloadTempFile(Context context, String url) {
        File dir = new File(context.getFilesDir(), TEMP_DIR);
        // Math.abs leaves Integer.MIN_VALUE negative, so that one hash yields a name with a minus
        // sign after the prefix.
        File temp = new File(dir, TEMP_PRE + Math.abs(url.hashCode()));
        return temp;
    }

    public void run() throws DownloadAsyncTask.SDLowSizeException, IOException {
        LogPrinter.print(TAG, "start download " + mTargetFile + " in thread " + Process.myTid());
        if (mThreadPriority > -1) {
            Process.setThreadPriority(mThreadPriority);
        } else {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        try {
            // Checked before any file access so that a filename such as "../x" cannot direct the
            // write outside the download directory.
            if (!isInsideDownloadDir(mTargetFile)) {
                throw new IOException("invalid download file name " + mAppUpdateInfo.filename);
            }
            if (mTargetFile.exists()) {
                Md5Task md5Task = new Md5Task(Md5Task.Mode.CHECK_MD5);
                String date = mAppUpdateInfo.patchProperties == null ? null : Long
                        .toString(mAppUpdateInfo.patchProperties.patchMd5Hash);
                // A non-null result is treated as a match and the download is skipped; a null
                // result deletes the stale target so it is fetched again.
                String targetMd5 = md5Task.doInBackground(mTargetFile.getAbsolutePath(), mAppUpdateInfo.md5,
                        date, mContext.getApplicationInfo().sourceDir);
                LogPrinter.print(TAG, "file already exists in " + mTargetFile + " md5 " + targetMd5);
                if (null != targetMd5) {
                    return;
                }else {
                    mTargetFile.delete();
                }
            }
            boolean success = executeDownload();
            if (success) {
                mTempFile.delete();
                LogPrinter.print(TAG, "download success, delete temp file.");
            } else {
                LogPrinter.print(TAG, "download failed.");
            }
        } catch (Exception e){
            LogPrinter.print(TAG, "download failed of " + e, e);
            throw e;
        } finally {
            LogPrinter.print(TAG, "download finished " + mTargetFile + " in thread " + Process.myTid());
            // Runs on success, failure and exception alike; a non-resumable download never leaves
            // a partial temp file behind.
            if (!mNeedContinue && mTempFile.exists()) {
                mTempFile.delete();
            }
        }
    }

    private boolean executeDownload() throws DownloadAsyncTask.SDLowSizeException, IOException {
        // Deletes the other prefixed temp files before connecting, so only the current download's
        // partial data survives.
        cleanPurgeableFiles();
        URL url = new URL(mUrl);
        int redirectionCount = 0;
        // The post-increment allows exactly three requests: the counter goes 0→1, 1→2 and 2→3,
        // then the check 3 < 3 fails, so a third redirect in a row ends with false.
        while (redirectionCount++ < MAX_REDIRECTS) {
            boolean failDelete = false;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(mTimeOut);
                urlConnection.setReadTimeout(mTimeOut);
                // The Range header is added before the temp file is recreated below, so its offset
                // is the length of the data already on disk.
                if (mNeedContinue && mTempFile.exists()) {
                    long filePos = mTempFile.length();
                    urlConnection.addRequestProperty("Range", "bytes=" + filePos + "-");
                    LogPrinter.print(TAG, "continue download " + mTempFile + " current bytes is " + filePos);
                }
                // A directory at the temp path would block the FileOutputStream, so it is removed
                // along with any data that is not meant to be resumed.
                if (!mNeedContinue || mTempFile.isDirectory()) {
                    mTempFile.delete();
                }
                if (!mTempFile.exists()) {
                    if (null != mTempFile.getParentFile()) {
                        mTempFile.getParentFile().mkdirs();
                    }
                    mTempFile.createNewFile();
                }
                final int responseCode = urlConnection.getResponseCode();
                LogPrinter.print(TAG, "get ResponseCode " + responseCode + " redirectionCount " + redirectionCount);
                switch (responseCode) {
                    case HTTP_OK:
                        // Even when a Range was sent, a full 200 body is written without append,
                        // which restarts the file from zero.
                        return transferData(urlConnection, false);
                    case HTTP_PARTIAL:
                        if (mNeedContinue) {
                            return transferData(urlConnection, true);
                        } else {
                            LogPrinter.print(TAG, "Expected OK, but received partial");
                            return false;
                        }
                    // 416 means the stored offset is unusable; failDelete makes the finally block
                    // drop the temp file so the next attempt starts clean.
                    case HTTP_RANGE_ERROR:
                        LogPrinter.print(TAG, urlConnection.getResponseMessage(), ", delete temp file.");
                        failDelete = true;
                        return false;
                    case HTTP_MOVED_PERM:
                    case HTTP_MOVED_TEMP:
                    case HTTP_SEE_OTHER:
                    case HTTP_TEMP_REDIRECT:
                        final String location = urlConnection.getHeaderField("Location");
                        // Resolving against the current URL handles relative Location values; the
                        // loop then reconnects to the new address.
                        url = new URL(url, location);
                        LogPrinter.print(TAG, "redirect url to " + url);
                        continue;
                    default:
                        return false;
                }
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // Runs after disconnect and covers only the range-error case; every other failure
                // keeps the temp data.
                if (failDelete) {
                    mTempFile.delete();
                }
            }
        }
        return false;
    }

    private boolean transferData(HttpURLConnection urlConnection, boolean append)
            throws DownloadAsyncTask.SDLowSizeException, IOException {
        LogPrinter.print(TAG, "start transferData " + append);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = urlConnection.getInputStream();
            // With append false the stream truncates the file on open, so the length read next is
            // 0; with append true it is the resume offset.
            out = new FileOutputStream(mTempFile, append);
            long transferred = mTempFile.length();
            final byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                // Cancellation is polled before every read and returns false without copying, so
                // the partial temp file stays for a later resume.
                if (mCallback != null && mCallback.isCanceled()) {
                    return false;
                }
                final int bytesRead = in.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                out.write(buffer, 0, bytesRead);
                transferred += bytesRead;
                if (mCallback != null) {
                    // The first argument is the running total including earlier sessions, e.g.
                    // 1000 bytes on disk plus an 8192-byte read gives 9192.
                    mCallback.onDownload(transferred, bytesRead);
                }
            }
            // The target is written only after the stream ends, so it never holds a partial body
            // from this method.
            copyFile(mTempFile, mTargetFile);
            return true;
        } finally {
            if (in != null) {
                closeSilently(in);
            }
            if (out != null) {
                closeSilently(out);
            }
        }
    }

    private static boolean isInsideDownloadDir(File target) throws IOException {
        // Appending "_" and taking the parent gives the directory that filenames are appended to,
        // whether or not the configured path ends with a separator.
        File baseDir = new File(UpgradeModleConfig.DOWNLOAD_FILE_PATH + "_").getAbsoluteFile().getParentFile();
        if (baseDir == null) {
            return false;
        }
        String base = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling directory that shares the prefix, such as
        // "upgrade2" next to "upgrade", from matching.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    private void closeSilently(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            if (!dst.exists()) {
                if (null != dst.getParentFile()) {
                    dst.getParentFile().mkdirs();
                }
                dst.createNewFile();
            }
            inChannel = new FileInputStream(src).getChannel();
            // Opening a FileOutputStream without append truncates an existing destination before
            // the copy.
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    private void cleanPurgeableFiles() {
        File downloadTempDir = new File(mContext.getFilesDir(), TEMP_DIR);
        if (downloadTempDir.exists() && downloadTempDir.isDirectory()
                && downloadTempDir.listFiles() != null) {
            for (File file : downloadTempDir.listFiles()) {
                if (file != null) {
                    final String fileName = file.getName();
                    final String currentName = mTempFile.getName();
                    // Files without the prefix are left alone, as is the current download's temp
                    // file.
                    if (fileName.startsWith(TEMP_PRE) && !fileName.equals(currentName)) {
                        file.delete();
                        LogPrinter.print(TAG, "cleanPurgeableFiles " + fileName);
                    }
                }
            }
        }
    }

    public interface DownloadProgressCallback {
        /**
         * May throw SDLowSizeException, which passes through transferData and run() to the caller.
         */
        void onDownload(long downloadedBytes, int newlyDownloadedBytes)
                throws DownloadAsyncTask.SDLowSizeException;

        public boolean isCanceled();
    }
}
