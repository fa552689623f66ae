/*
 * Runs MD5 work for downloaded upgrade files on an AsyncTask and hands the string result to an
 * optional listener on the main thread. The Mode given at construction picks the job in
 * doInBackground. That job is the MD5 of one file, the md5Hash of one file, or a full check. The
 * full check validates a complete apk, or builds the apk from a patch, and returns the apk path.
 * Patch handling holds a static lock, so tasks started in parallel do not rebuild the same files
 * at the same time. A null result means failure or no mode.
 */
package com.vivo.upgradelibrary.upmode;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.appstore.download.BspatchApk;
import com.vivo.upgradelibrary.UpgradeModleConfig;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.FileHelperUtils;
import com.vivo.upgradelibrary.utils.Md5Utils;

import java.util.Arrays;

public class Md5Task extends AsyncTask<String, Void, String> {

    private static final String TAG = "Md5Task";

    /**
     * Shared by every instance, so the lock covers all Md5Task objects in the process.
     */
    private static Object sLockObj = new Object();

    private OnMd5TaskListener mOnMd5TaskListener = null;

    public interface OnMd5TaskListener {

        void onMd5TaskCalculateOver(String result);
    }

    public enum Mode {
        GET_MD5, GET_MD5_HASH, CHECK_MD5
    }

    /**
     * Left null by the listener-only constructor, in which case doInBackground returns null.
     */
    private Mode mMode = null;

    public Md5Task(Mode mode) {
        this.mMode = mode;
    }

    public Md5Task(Mode mode, OnMd5TaskListener listener) {
        this.mMode = mode;
        this.mOnMd5TaskListener = listener;
    }


    public Md5Task(OnMd5TaskListener listener) {
        this.mOnMd5TaskListener = listener;
    }

    public void setOnMd5TaskListener(OnMd5TaskListener listener) {
        mOnMd5TaskListener = listener;
    }

    @SuppressLint("NewApi")
    public AsyncTask<String, Void, String> executeParallel(String... arg0) {
        AsyncTask<String, Void, String> task = null;

        // Before API 14 execute is used; from 14 on, the thread pool lets several checks run at
        // once, and handlePatchMode serialises its file work with sLockObj.
        if (Build.VERSION.SDK_INT < 14) {

            task = execute(arg0);
        } else {

            //多线程，4.0 以上的才支持
            task = executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arg0);
        }

        return task;
    }

    @SuppressLint("NewApi")
    public AsyncTask<String, Void, String> executeSerial(String... arg0) {
        // Queues this task behind others on the serial executor, so tasks run one at a time.
        return executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, arg0);
    }

    @Override
    protected void onPostExecute(String result) {
        LogPrinter
            .print(TAG, "Md5Task result is:", result, "mOnMd5TaskListener:" + mOnMd5TaskListener);
        // Runs on the main thread after doInBackground; without a listener, the result is only
        // logged.
        if (mOnMd5TaskListener == null) {
            return;
        }

        mOnMd5TaskListener.onMd5TaskCalculateOver(result);
    }

    @Override
    public String doInBackground(String... arg0) {

        String resultStr = null;

        if (mMode == null) {
            return resultStr;
        }

        switch (mMode) {
            case GET_MD5: {
                // GET_MD5 reads only the first argument, as a file path.
                resultStr = getMd5(arg0[0]);
                break;
            }

            case CHECK_MD5: {
                resultStr = checkMd5Helper(arg0);
                break;
            }

            case GET_MD5_HASH: {
                resultStr = getMd5Hash(arg0);
                break;
            }
            default:
                break;
        }

        return resultStr;
    }


    /**
     * 校验文件，成功时返回apk路径
     */
    public String checkMd5Helper(String... args) {
        return strongCheckMd5(args);
    }

    /**
     * Expects four arguments: the apk or patch path, the full apk md5, the patch md5Hash, and a
     * value passed first to applyPatch. Fewer than four fails even in full mode. On success, a
     * patch path is turned into its apk path.
     */
    private String strongCheckMd5(String... args) {

        LogPrinter.print(TAG, "strongCheckMd5:", Arrays.toString(args));

        if (args == null || args.length < 4) {
            return null;
        }

        boolean result;

        // 根据补丁md5Hash是否为空,判断全量版与增量版
        if (TextUtils.isEmpty(args[2])) {
            result = handleAllMode(args);
        } else {
            result = handlePatchMode(args);
        }

        if (!result) {
            return null;
        }

        // Reached only after a passing check, so the returned path names an apk whose md5 matched
        // args[1].
        return getApkPath(args[0]);
    }

    /**
     * 全量版逻辑：校验apk文件md5值
     */
    private boolean handleAllMode(String... args) {
        LogPrinter.print(TAG, "handleAllMode:", Arrays.toString(args));

        if (args == null || args.length < 2 || TextUtils.isEmpty(args[0]) || TextUtils
            .isEmpty(args[1])) {
            return false;
        }

        String path = args[0];
        String fileMd5 = args[1];

        return checkCompleteFile(path, fileMd5);
    }

    /**
     * 校验完整文件
     */
    private boolean checkCompleteFile(String path, String md5) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
            return false;
        }

        // A path without the apk suffix fails here, so full mode never accepts a patch path.
        if (!path.endsWith(UpgradeModleConfig.getInstance().FILE_SUFFIX_APK)) {
            return false;
        }

        return compareFileMd5(path, md5);
    }

    /**
     * 增量版逻辑: 先校验apk文件，再校验patch文件 md5Hash 并合成apk
     */
    private boolean handlePatchMode(String... args) {
        LogPrinter.print(TAG, "handlePatchMode:", Arrays.toString(args));

        if (args == null || args.length < 4) {
            return false;
        }

        // Every argument must be non-empty, including args[3].
        for (String arg : args) {
            if (TextUtils.isEmpty(arg)) {
                return false;
            }
        }

        String patchFilePath = null;
        String apkFilePath = null;

        // 如果是apk文件，则获取补丁文件路径
        if (args[0].endsWith(UpgradeModleConfig.getInstance().FILE_SUFFIX_APK)) {
            apkFilePath = args[0];
            patchFilePath = args[0]
                    .replace(UpgradeModleConfig.getInstance().FILE_SUFFIX_APK,
                            UpgradeModleConfig.getInstance().FILE_SUFFIX_PATCH);
        } else if (args[0].endsWith(UpgradeModleConfig.getInstance().FILE_SUFFIX_PATCH)) {
            patchFilePath = args[0];
            // 如果是补丁文件，则获取apk文件路径
            apkFilePath = args[0]
                    .replace(UpgradeModleConfig.getInstance().FILE_SUFFIX_PATCH,
                            UpgradeModleConfig.getInstance().FILE_SUFFIX_APK);
        }

        LogPrinter.print(TAG, "handlePatchMode", "apkFileName:", apkFilePath, "patchFileName:",
                patchFilePath);

        // 同时处理多个请求，需要枷锁
        synchronized (sLockObj) {
            // 如果全量版文件的md5值正确，直接返回
            if (FileHelperUtils.isFileExists(apkFilePath) && checkCompleteFile(apkFilePath,
                    args[1])) {
                LogPrinter.print(TAG, "handlePatchMode", "all mode file is right, return");
                return true;
            }

            // 如果增量版文件不存在，则不处理
            if (!FileHelperUtils.isFileExists(patchFilePath)) {
                LogPrinter
                        .print(TAG, "handlePatchMode", "patch file", patchFilePath, "not exists");
                return false;
            }

            LogPrinter.print(TAG, "handlePatchMode", "patch file", patchFilePath, "exists");

            // 如果增量版文件md5Hash不正确，删除该文件
            if (compareFileMd5Hash(patchFilePath, args[2])) {
                LogPrinter.print(TAG, "handlePatchMode",
                        "patch file md5hash is right, combine all mode file");

                // 合成apk文件
                BspatchApk apk = new BspatchApk();
                // The patch is deleted after applying, whether or not the result is good; the
                // built apk is then checked against args[1] like a full download.
                apk.applyPatch(args[3], apkFilePath, patchFilePath);
                FileHelperUtils.deleteFile(patchFilePath);
                return checkCompleteFile(apkFilePath, args[1]);
            } else {
                LogPrinter.print(TAG, "handlePatchMode", "patch file wrong");
                FileHelperUtils.deleteFile(patchFilePath);
                return false;
            }
        }
    }

    /**
     * 对比糊文件的Md5值与string md5是否相等
     */
    private boolean compareFileMd5(String path, String md5) {
        String md5Right = getMd5(path);

        LogPrinter.print(TAG, "compareFileMd5", "md5Right:", md5Right, "path:", path, "md5:", md5);

        // Case is ignored, so an upper-case expected value still matches; an empty computed value
        // always fails.
        return TextUtils.isEmpty(md5Right) ? false : md5Right.equalsIgnoreCase(md5);
    }

    /**
     * 对比糊的Md5Hash值与string md5Hash是否相等
     */
    private boolean compareFileMd5Hash(String path, String md5Hash) {
        String md5HashRight = getMd5Hash(path);

        LogPrinter.print(TAG, "compareFileMd5Hash", "md5Hash:", md5HashRight, "path:", path,
                "md5Hash:", md5Hash);

        return TextUtils.isEmpty(md5HashRight) ? false : md5HashRight.equalsIgnoreCase(md5Hash);
    }

    /**
     * 获取apk路径
     */
    private String getApkPath(String path) {
        // Any path containing the patch suffix is rewritten to the apk suffix; other paths are
        // returned as given.
        if (path.contains(UpgradeModleConfig.getInstance().FILE_SUFFIX_PATCH)) {
            return path.replace(UpgradeModleConfig.getInstance().FILE_SUFFIX_PATCH,
                    UpgradeModleConfig.getInstance().FILE_SUFFIX_APK);
        }

        return path;
    }

    /**
     * 获取指定文件的md5值
     */
    private String getMd5(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        LogPrinter.print(TAG, "getMd5", "path:", path);

        return Md5Utils.calculateMdFive(path);
    }

    /**
     * 获取指定文件的md5Hash值
     */
    private String getMd5Hash(String... args) {
        // Only the first argument is hashed; the rest are ignored.
        if (args == null || args.length == 0) {
            return null;
        }

        return Md5Utils.calculateMdFiveHash(args[0]);
    }
}
