/*
 * Collects ANR reports that the system writes into the dropbox directory, drops the ones already
 * handled, and passes those that name this app's package to CrashCollector for upload. init reads
 * the cached launch info and a last-check time from SharedPreferences to decide whether to start
 * an AnrLoadTask on TaskExecutor.executor, and isLoading blocks a second task until onPostExecute
 * clears it. The task reads the last handled timestamp and the previous launch info, then copies
 * or unzips new dropbox entries (at most two 1024-byte blocks each) into the app's anr directory.
 * It parses each entry into a CollectorInfo and then saves the newest timestamp and the current
 * launch info for the next run. Outside debug mode the anr and debug directories are deleted
 * afterwards, so each run works on a fresh copy.
 */
package com.vivo.ic.crashcollector.crash.anr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.net.TaskExecutor;
import com.vivo.ic.crashcollector.util.AppInfo2;
import com.vivo.ic.crashcollector.util.CipherUtil;
import com.vivo.ic.crashcollector.util.FileUtil2;
import com.vivo.ic.crashcollector.util.Logger;
import com.vivo.ic.crashcollector.model.CollectorInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public final class AnrLoader {
    /**
     * 日志文件后缀名
     */
    private static final String LOG_SUFFIX = ".txt";

    private static final String TAG = "TraceFileLoader";
    /**
     * Name of the file under basePath that holds the newest handled ANR timestamp as a serialized
     * Long; readTimestamp and writeTimestamp are its only readers and writers here.
     */
    private static final String TIMESTAMP_FILE = "timestamp";
    private static final String ANR_DIR = "/anr/";
    private static final String DEBUG_DIR = "/debug/";

    // key for read write from sharedpreferences
    private static final String KEY_LAST_LAUNCHER_INFO = "last_load_launcher_info";
    /**
     * Wall-clock millis of the last time init started a load; used to limit loads to one per six
     * hours when launchType is -1.
     */
    private static final String KEY_LAST_CHECK_TIMESPLIT = "last_check_timesplit";

    private static final String ANR_PREFIX = "system_app_anr";
    private static final String DROP_BOX_PATH = "/data/system/dropbox/";

    /**
     * Outside debug mode, loadAnrFiles gives up and returns null when the anr directory holds more
     * than this many files.
     */
    private static final int MAX_DROPBOX_ANR_FILE_COUNT = 10;
    /**
     * Number of 1024-byte reads kept when a dropbox entry is copied or unzipped, so at most 2048
     * bytes of each report are written.
     */
    private static final int MAX_BUFF = 2;
    /**
     * Files larger than 5 * 1024 = 5120 bytes are skipped by loadAnrFiles; truncated dropbox
     * copies of at most 2048 bytes stay under this limit.
     */
    private static final long MAX_FILE_LEGTH = 5 * 1024;
    /**
     * Thirty days in milliseconds: 30*24*3600 is 2,592,000 as an int, and multiplying by the long
     * 1000L gives 2,592,000,000 without int overflow.
     */
    private static final long MAX_CRASH_TIME_DIFF = 30 * 24 * 3600 * 1000L;

    // 上次记录的最新anr时间戳，不大于它的anr不再读取
    private static long lastTimestamp = 0;

    private static AnrLoader instance = null;

    static {
        // Created eagerly when the class loads, so getInstance never returns null.
        instance = new AnrLoader();
    }

    /**
     * Raw list of Long timestamps taken from every dropbox ANR file name, including entries
     * already handled. copySourceLog fills it on the background thread, and loadAnrInfo reduces it
     * to its maximum and then clears it.
     */
    ArrayList mAnrLogTimeStampList = new ArrayList();

    // 用于存放最后一次启动时需要用到的部分信息，用于抓取anr的时候做对比
    public CollectorInfo lastLauncherInfo = null;
    /**
     * Opened by init from the "timestampmillis" preferences; it holds the last check time and the
     * serialized launch info of the previous run.
     */
    public  SharedPreferences prefs = null;

    // ANR目录
    private String anrDir;

    // 异常根目录
    private String basePath;
    // debug目录
    private String debugDir;
    
    // 正在读取异常
    public boolean isLoading;

    public static AnrLoader getInstance() {
        return instance;
    }

    /**
     * Starts at most one background load per call. Returns early when there is no context, while a
     * load is running, or when CrashCollector has no cached launch info.
     */
    public final void init(final Context context) {
        if (context == null || isLoading) {
            return;
        }
        // The directory paths are set before the cache-info check, so they are filled even when no
        // load is started.
        this.basePath = AppInfo2.getBaseDir() + AppInfo2.getAppDir(context);
        this.anrDir = basePath + ANR_DIR;
        this.debugDir = basePath + DEBUG_DIR;

        prefs = context.getApplicationContext().getSharedPreferences("timestampmillis", Context.MODE_PRIVATE);
        long lastCheckTimeStamp = prefs.getLong(KEY_LAST_CHECK_TIMESPLIT, 0);
        long currentTimeMillis = System.currentTimeMillis();

        CollectorInfo cacheInfo = CrashCollector.getInstance().getCacheInfo();
        if (cacheInfo == null) {
            return;
        }

        // 如果超过了6小时或者启动时间比最后一次检查时间小，则在启动的时候再次做读日志的操作。
        if (cacheInfo.launchType == -1) {
            // 当前时间和上次检查时间的差值
            long timeSplit = currentTimeMillis - lastCheckTimeStamp;
            // For launchType -1 a load is skipped only if the last check lies within the past
            // 21,600,000 ms (six hours). A stored value of 0 gives a huge gap, and a clock set
            // backwards gives a gap of zero or less; both cause a load. Every other launch type
            // always loads.
            if (timeSplit <= 1000 * 3600 * 6 && timeSplit > 0) {
                return;
            }
        }
        // The check time is committed before the task starts, so another launch within six hours
        // is throttled even if this load is still running or fails.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_CHECK_TIMESPLIT, currentTimeMillis);
        // 保存更新
        editor.commit();
        // Set before the task is queued and cleared only in onPostExecute, so further init calls
        // return at once while a task is pending.
        isLoading = true;
        new AnrLoadTask().executeOnExecutor(TaskExecutor.executor, null);
    }

    /**
     * Runs the whole load on TaskExecutor.executor: all file work happens in doInBackground, and
     * only the isLoading reset runs in onPostExecute.
     */
    private final class AnrLoadTask extends AsyncTask {

        /**
         * Result of loadAnrFiles; it is null when the anr directory is unset, missing or unlisted,
         * or over the file-count limit.
         */
        private List anrInfos;
        private boolean sendToServer = true;

        private AnrLoadTask() {
            super();
        }

        @Override
        protected final Object doInBackground(final Object[] params) {
            return loadAnrInfo();
        }

        private Void loadAnrInfo() {
            // Order matters. lastTimestamp must be read before copySourceLog filters dropbox
            // entries by it, and the previous launch info must be read before the commit further
            // down replaces it with the current one.
            lastTimestamp = readTimestamp();
            lastLauncherInfo = readLastLauncherInfo();
            copySourceLog(DROP_BOX_PATH, anrDir);
            anrInfos = loadAnrFiles();

            // 记录一下最近的一次时间戳
            long timestamp = 0;
            // Keeps the largest recorded timestamp; entries @100 and @250 give 250. Already
            // handled entries are in the list too, and an empty list leaves 0.
            for (int i = 0; i < mAnrLogTimeStampList.size(); i++) {
                if (timestamp <= (Long) mAnrLogTimeStampList.get(i)) {
                    timestamp = (Long) mAnrLogTimeStampList.get(i);
                }
            }

            // 保存本次启动的公共参数
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                // Saves the current launch info so that the next run can fill ANR reports with it
                // through readLastLauncherInfo.
                String cacheInfoStr = CrashCollector.getInstance().getCacheInfoStr();
                editor.putString(KEY_LAST_LAUNCHER_INFO, cacheInfoStr);
                editor.commit();
            }

            // The next run skips any dropbox entry whose timestamp is not greater than this value.
            writeTimestamp(timestamp);
            // Cleared so that a later init on the same singleton starts from an empty list.
            mAnrLogTimeStampList.clear();

            try {
                // Deletion is skipped in debug mode, so the copied reports stay on disk; otherwise
                // both directories are removed and rebuilt on the next run.
                if (!CrashCollector.getInstance().isDebugMode()) {
                    // 解析完所有的异常之后把anr目录的文件删除
                    FileUtil2.deleteDirectory(anrDir);

                    FileUtil2.deleteDirectory(debugDir);

                }
            } catch (Exception e) {
                Logger.e(TAG, "deleteDirectory ");
            }

            if (sendToServer) {
                // Called from the background thread with the list as built, which may be null or
                // empty.
                CrashCollector.getInstance().sendAnrToServer(anrInfos);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // Runs on the main thread after doInBackground finishes, which lets init start another
            // load.
            isLoading = false;
        }
    }

    /**
     * 从源目录下取出所有的anr放到目标目录（data分区里的）
     */
    private void copySourceLog(String srcPath, String desPath) {
        File fSrcDir = new File(srcPath);
        // Returns silently when the source directory is missing or listing it returns null, so
        // nothing is copied or recorded.
        if (!fSrcDir.exists() || fSrcDir.listFiles() == null) {
            return;
        }

        File fDesDir = new File(desPath);

        if (!fDesDir.exists()) {
            // mkdir creates only the last path level; copyFile later calls mkdirs on anrDir.
            fDesDir.mkdir();
        }

        File[] listFiles = fSrcDir.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isFile()) {
                    // Entries from a source other than the dropbox are copied whole; dropbox
                    // entries go through the name and timestamp filter below.
                    if (!DROP_BOX_PATH.equals(srcPath)) {
                        try {
                            copyFile(listFiles[i], new File(desPath + File.separator + listFiles[i].getName()),
                                    true);
                        } catch (Exception ex) {
                            Logger.e(TAG, "copySourceLog ");
                        }
                    } else {
                        try {
                            if (listFiles[i].getName().startsWith(ANR_PREFIX)) {
                                String filename = listFiles[i].getName();

                                int index = filename.lastIndexOf('@');
                                if (index < 0) {
                                    return;
                                }
                                String strTime = null;
                                if (filename.endsWith(".txt.gz")) {
                                    strTime = filename.substring(index + 1, filename.length() - 7);
                                } else if (filename.endsWith(".txt")) {
                                    strTime = filename.substring(index + 1, filename.length() - 4);
                                } else {
                                    continue;
                                }
                                long timestamp = 0;
                                if (strTime != null) {
                                    try {
                                        // An unparsable time leaves 0, which is still recorded but
                                        // then filtered out, because lastTimestamp is never below
                                        // 0.
                                        timestamp = Long.parseLong(strTime);
                                    } catch (NumberFormatException e) {
                                        Logger.e(TAG, "copySourceLog NumberFormatException");
                                    }
                                }

                                // Every parsed timestamp is recorded before the filter, so the
                                // saved maximum also covers entries that were already handled.
                                this.mAnrLogTimeStampList.add(timestamp);

                                if (timestamp <= lastTimestamp) {
                                    continue;
                                }

                                if (filename.endsWith(".txt.gz")) {
                                    unGzipFile(listFiles[i], anrDir + filename.substring(0, filename.lastIndexOf('.')));
                                } else if (filename.endsWith(".txt")) {
                                    String date = filename.substring(index + 1, filename.length() - 4);
                                    // The false flag copies only the first two 1024-byte reads.
                                    copyFile(listFiles[i], new File(desPath + File.separator +
                                            listFiles[i].getName()), false);

                                }
                            }
                        } catch (Exception ex) {
                            Logger.e(TAG, "copySourceLog ");
                        }
                    }
                }
            }
        }
    }

    /**
     * 读上次写入异常的时间
     */
    private long readTimestamp() {
        // Returns 0 when the file is missing or cannot be deserialized, which makes every dropbox
        // entry with a positive timestamp count as new.
        File file = new File(basePath + File.separator + TIMESTAMP_FILE);
        if (!file.exists()) {
            return 0;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        long oldTimestamp = 0;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Expects a serialized Long as written by writeTimestamp; any other object fails the
            // cast and falls into the catch.
            oldTimestamp = (Long) ois.readObject();
            if (ois != null) {
                ois.close();
            }
            if (fis != null) {
                fis.close();
            }
        } catch (Exception e1) {
            Logger.e(TAG, "readTimeStampFromFile ");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }

            } catch (IOException e1) {
            }
        }
        return oldTimestamp;
    }

    /**
     * 将异常时间写到文件中
     */
    private void writeTimestamp(long timestamp) {

        Logger.d(TAG, "writeTimeStampToFile start");
        // Overwrites the file with a single serialized Long. Write failures are only logged, so
        // the next run may process the same entries again.
        File timeStampFile = new File(basePath + File.separator + TIMESTAMP_FILE);

        FileOutputStream out = null;
        ObjectOutputStream oos = null;

        try {
            if (!timeStampFile.exists()) {
                timeStampFile.createNewFile();
            }
            out = new FileOutputStream(timeStampFile);
            oos = new ObjectOutputStream(out);
            oos.writeObject(timestamp);
            oos.flush();
        } catch (Exception e1) {
            Logger.e(TAG, "writeTimeStampToFile ");
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
            }
        }
    }

    /**
     * 获取最后一次读取到的具体的信息
     */
    private CollectorInfo readLastLauncherInfo() {
        // Rebuilds the previous run's launch info from the JSON string that loadAnrInfo saved.
        // Returns null when nothing was saved, when decryption yields null, or when any field is
        // missing or not numeric.
        if (prefs == null) {
            return null;
        }

        String lastLauncherInfoStr = prefs.getString(KEY_LAST_LAUNCHER_INFO, "");
        if (TextUtils.isEmpty(lastLauncherInfoStr)) {
            return null;
        }

        try {
            // The string is decrypted only if isEncrypt is currently set, so it must have been
            // saved under the same setting to parse.
            if (CrashCollector.getInstance().isEncrypt()) {
                lastLauncherInfoStr = CipherUtil.decrypt(lastLauncherInfoStr.trim());
            } else {
                lastLauncherInfoStr = lastLauncherInfoStr.trim();
            }

            if (lastLauncherInfoStr == null) {
                return null;
            }

            CollectorInfo lastInfo = new CollectorInfo();

            JSONObject jsonData = new JSONObject(lastLauncherInfoStr);
            // getString throws on a missing key, so every listed key must be present or the whole
            // result is null.
            lastInfo.pkgName = jsonData.getString("pkgName");
            lastInfo.processName = jsonData.getString("processName");
            lastInfo.model = jsonData.getString("model");
            lastInfo.imei = jsonData.getString("imei");
            lastInfo.rv = jsonData.getString("rv");
            lastInfo.av = Integer.parseInt(jsonData.getString("av"));
            lastInfo.an = jsonData.getString("an");
            lastInfo.sdkVersion = jsonData.getString("sdkVersion");
            lastInfo.versionCode = Integer.parseInt(jsonData.getString("versionCode"));
            lastInfo.versionName = jsonData.getString("versionName");

            lastInfo.launchType = Integer.parseInt(jsonData.getString("launchType"));
            // A stored launchType of -1 is replaced by 2 and a stored crashType of 0 by 2;
            // parseAnrInfo uses the same value 2 as its default when there is no previous info.
            if (lastInfo.launchType == -1) {
                lastInfo.launchType = 2;
            }
            lastInfo.launchTime = Long.parseLong(jsonData.getString("launchTime"));
            lastInfo.crashType = Integer.parseInt(jsonData.getString("crashType"));
            if (lastInfo.crashType == 0) {
                lastInfo.crashType = 2;
            }
            return lastInfo;
        } catch (Exception e1) {
            Logger.e(TAG, "getLastLauncherInfoFromFile ");
        }

        return null;
    }

    /**
     * 从data里面获取所有的anr文件
     */
    private List loadAnrFiles() {

        if (TextUtils.isEmpty(anrDir)) {
            return null;
        }
        List anrInfos = null;
        try {
            File srcDir = new File(anrDir);
            if (!srcDir.exists()) {
                return null;
            }
            File[] listFiles = srcDir.listFiles();
            if (listFiles == null) {
                return null;
            }

            long timeSplit = 0;
            anrInfos = new ArrayList();

            // The count includes every file in the directory, not only ANR reports; 11 files
            // outside debug mode return null and nothing is sent.
            if (!CrashCollector.getInstance().isDebugMode() && listFiles.length > MAX_DROPBOX_ANR_FILE_COUNT) {
                return null;
            }
            for (int i = 0; i < listFiles.length; i++) {
                File f = listFiles[i];
                if (f == null || !f.exists()) {
                    continue;
                }
                try {
                    // Files above 5120 bytes are skipped before their names are even checked.
                    if (f.length() > MAX_FILE_LEGTH) {
                        continue;
                    }

                    if (!f.getName().startsWith(ANR_PREFIX)) {
                        continue;
                    }

                    if (!f.getName().endsWith(LOG_SUFFIX)) {
                        continue;
                    }

                    // 解析文件名中的时间
                    String fileName = f.getName();
                    int index = fileName.lastIndexOf('@');
                    if (index < 0) {
                        continue;
                    }
                    // Only names ending in .txt reach this point, so cutting 4 characters removes
                    // exactly the suffix.
                    String strTime = fileName.substring(index + 1, fileName.length() - 4);
                    long timestamp = 0;
                    if (strTime != null) {
                        try {
                            timestamp = Long.parseLong(strTime);
                        } catch (NumberFormatException e) {
                            Logger.d(TAG, "NumberFormatException ");
                        }
                    }

                    // 要解析的文件是否有必要解析
                    if (timestamp > lastTimestamp) {
                        // A report is parsed only if it is newer than the saved timestamp, earlier
                        // than now, and less than 30 days old. With now at 3,000,000,000 and a
                        // timestamp of 100,000,000, the gap of 2,900,000,000 exceeds
                        // 2,592,000,000, so the file is skipped.
                        if (timestamp < System.currentTimeMillis()) {
                            timeSplit = System.currentTimeMillis() - timestamp;
                            // 超过一个月的ANR不管了
                            if (timeSplit < MAX_CRASH_TIME_DIFF) {

                                CollectorInfo info = parseAnrInfo(f, timestamp);
                                if (info != null) {
                                    anrInfos.add(info);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one file is logged and the loop moves on to the next file.
                    Logger.e(TAG, "getAnrCrashInfoFromFiles ");
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getANRFilesFromDropBox ");
        }
        return anrInfos;
    }

    /**
     * 从异常文件中获取ANR异常
     */
    private CollectorInfo parseAnrInfo(File f, long crashTime) {
        // Returns a CollectorInfo only when the report's Package line names the expected package;
        // otherwise, or on any read error, it returns null.
        FileReader fr = null;
        BufferedReader br = null;
        if (f == null || !f.exists()) {
            return null;
        }

        // 根据上次启动或当前的信息填入，有一些还是填不出来的
        CollectorInfo currInfo = CrashCollector.getInstance().getCacheInfo();
        if (currInfo == null) {
            return null;
        }

        CollectorInfo crashInfo = new CollectorInfo();
        // Fields come from the previous run's launch info when there is one and from the current
        // cache info otherwise. The pkgName chosen here is the one the Package line is compared
        // against.
        crashInfo.pkgName = lastLauncherInfo != null ? lastLauncherInfo.pkgName : currInfo.pkgName;
        crashInfo.processName = lastLauncherInfo != null ?
                lastLauncherInfo.processName : currInfo.processName;
        crashInfo.model = lastLauncherInfo != null ?
                lastLauncherInfo.model : currInfo.model;
        crashInfo.imei = lastLauncherInfo != null ?
                lastLauncherInfo.imei : currInfo.imei;
        crashInfo.rv = lastLauncherInfo != null ?
                lastLauncherInfo.rv : currInfo.rv;
        crashInfo.av = lastLauncherInfo != null ? lastLauncherInfo.av : currInfo.av;
        crashInfo.an = lastLauncherInfo != null ? lastLauncherInfo.an : currInfo.an;
        crashInfo.sdkVersion = lastLauncherInfo != null ?
                lastLauncherInfo.sdkVersion : currInfo.sdkVersion;
        crashInfo.versionCode = lastLauncherInfo != null ?
                lastLauncherInfo.versionCode : currInfo.versionCode;
        crashInfo.versionName = lastLauncherInfo != null ?
                lastLauncherInfo.versionName : currInfo.versionName;

        // Without previous info, launchType and crashType default to 2 and launchTime to the crash
        // time.
        crashInfo.launchType = lastLauncherInfo != null ?
                lastLauncherInfo.launchType : 2;
        crashInfo.launchTime = lastLauncherInfo != null ?
                lastLauncherInfo.launchTime : crashTime;

        crashInfo.isCrash = 1;
        crashInfo.crashType = lastLauncherInfo != null ? lastLauncherInfo.crashType : 2;
        crashInfo.crashInfo = "ANR";
        crashInfo.crashTime = crashTime;

        try {
            boolean hasPkgName = false;
            String line = null;
            fr = new FileReader(f);
            br = new BufferedReader(fr);

            while ((line = br.readLine()) != null) {
                // 逐行读取,并忽略空行
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // Lines are tested in this order and each handled line moves on to the next; a
                // line such as "Softversion: X" sets rv only when ": " splits it into exactly two
                // parts.
                if (line.contains("Softversion")) {
                    String[] softVersionStr = line.split(": ");
                    if (softVersionStr != null && softVersionStr.length == 2) {
                        crashInfo.rv = softVersionStr[1].trim();
                    }
                    continue;
                }

                // 解析app版本信息
                if (line.contains("Appversion")) {
                    try {
                        String[] appVersionStr = line.split(": ");
                        if (appVersionStr != null && appVersionStr.length == 2) {

                            String appSuffix = appVersionStr[1];
                            if (!TextUtils.isEmpty(appSuffix)) {
                                // For "Appversion: a = 1.2 b = 45", the part after ": " splits on
                                // " = " into a, "1.2 b" and 45. versionCode becomes 45 and,
                                // because "1.2 b" has exactly two words, versionName becomes 1.2.
                                // A non-numeric code throws, is caught, and leaves both fields
                                // unchanged.
                                String[] appVs = appSuffix.split(" = ");
                                if (appVs != null && appVs.length == 3) {
                                    crashInfo.versionCode = Integer.parseInt(appVs[2].trim());
                                    String[] appCode = appVs[1].split(" ");
                                    if (appCode != null && appCode.length == 2) {
                                        crashInfo.versionName = appCode[0].trim();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.d(TAG, "parseAnrCrashInfoFromFile readline Appversion ");
                    }
                    continue;
                }

                // 获得进程名字
                if (line.contains("Process")) {
                    try {
                        // Any non-empty line containing "Process" supplies the process name when
                        // ": " splits it into two parts.
                        String[] processStr = line.split(": ");
                        if (processStr != null && processStr.length == 2) {
                            String processName = processStr[1];
                            if (!TextUtils.isEmpty(processName)) {
                                crashInfo.processName = processName.trim();
                            }
                        }
                    } catch (Exception e) {
                        Logger.d(TAG, "parseAnrCrashInfoFromFile readline Process ");
                    }
                    continue;
                }

                // 根据包名判断是否是自家app的anr
                if (line.contains("Package")) {
                    try {
                        String[] pkgStr = line.split(": ");
                        if (pkgStr == null || pkgStr.length != 2) {
                            // A continue inside the try skips the break below, so a malformed
                            // Package line does not end the scan.
                            continue;
                        }
                        // Accepts only "Package: name x y", with exactly three space-separated
                        // words after ": "; the first word is compared with the expected package
                        // name.
                        String[] pkgArr = pkgStr[1].split(" ");
                        if (pkgArr == null || pkgArr.length != 3 || TextUtils
                                .isEmpty(pkgArr[0])) {
                            continue;
                        }
                        if (pkgArr[0].trim().equals(crashInfo.pkgName)) {
                            hasPkgName = true;
                        }
                    } catch (Exception e) {
                        Logger.d(TAG, "parseAnrCrashInfoFromFile readline Package ");
                        continue;
                    }
                    // Reading stops after the first well-formed Package line whether or not it
                    // matched, so lines after it are not parsed.
                    break;
                }
            }
            if (br != null) {
                br.close();
            }
            if (fr != null) {
                fr.close();
            }

            // A report without a matching Package line is dropped, which keeps ANRs of other
            // packages out of the result.
            if (hasPkgName) {
                return crashInfo;
            }

        } catch (Exception e) {
            Logger.e(TAG, "parseAnrCrashInfoFromFile ");
        }
        return null;
    }

    /**
     * 拷贝文件
     *
     * @param in    源文件
     * @param out   目标文件
     * @param isAll 是否完整拷贝，否则只拷贝前两块
     */
    final private void copyFile(final File in, final File out,
                                final boolean isAll) {

        if (in == null) {
            return;
        }
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {

            // Always makes sure anrDir exists, whatever the target path, because dropbox copies
            // are written there.
            File fDesDir = new File(anrDir);
            if (!fDesDir.exists()) {
                fDesDir.mkdirs();
            }
            bufferedInputStream = new BufferedInputStream(new FileInputStream(in));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(out));
            byte[] buf = new byte[1024];
            int count = 0;
            if (isAll) {
                while (-1 != (count = bufferedInputStream.read(buf))) {
                    bufferedOutputStream.write(buf, 0, count);
                }
            } else {
                int blocks = 0;
                // With isAll false, at most MAX_BUFF (2) reads are written, that is up to 2048
                // bytes; a shorter file is copied whole.
                while (-1 != (count = bufferedInputStream.read(buf)) && blocks < MAX_BUFF) {
                    bufferedOutputStream.write(buf, 0, count);
                    blocks++;
                }
            }

            bufferedOutputStream.flush();

        } catch (Exception ex) {
            Logger.e(TAG, "copyFile ");
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "copyFile close ");
            }

        }

    }

    /**
     * 使用gzip解压文件，只解压前两块
     */
    private static void unGzipFile(final File desAnrFile, final String destUnFileName) {
        FileInputStream fiis = null;
        GZIPInputStream gzipin = null;
        FileOutputStream fileOutputStream = null;
        try {

            fiis = new FileInputStream(desAnrFile);
            gzipin = new GZIPInputStream(fiis);
            fileOutputStream = new FileOutputStream(destUnFileName);
            byte[] bytes = new byte[1024];
            int count = 0;
            int blocks = 0;

            // Writes only the first two decompressed reads of up to 1024 bytes each, so the output
            // is at most 2048 bytes. A corrupt archive keeps whatever was already written, and the
            // error is only logged.
            while (-1 != (count = gzipin.read(bytes, 0, 1024)) && blocks < MAX_BUFF) {
                fileOutputStream.write(bytes, 0, count);
                blocks++;
            }
            gzipin.close();
            fileOutputStream.close();
            fiis.close();

        } catch (Exception ex) {
            Logger.e(TAG, "unGzipFile close ");
        } finally {
            try {
                if (gzipin != null) {
                    gzipin.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "unGzipFile close ");
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "unGzipFile close ");
            }
            try {
                if (fiis != null) {
                    fiis.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "unGzipFile close ");
            }
        }

    }

}
