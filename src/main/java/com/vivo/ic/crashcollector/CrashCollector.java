/*
 * Collects launch and crash records for the app, stores them as one serialized list file in the
 * app's files directory, and uploads them on a background handler thread. init must run first: it
 * stores the Application, builds the cached launch record, and registers the native-crash and
 * activity-lifecycle hooks. start then sets the launch type, posts the launch-record task, and
 * queues an upload of stored records and native-crash files, followed five seconds later by ANR
 * loading. Several save methods merge records into the same file, which is capped at about thirty
 * entries, and upload callbacks write failed records back to it.
 */
package com.vivo.ic.crashcollector;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.net.CrashUploader;
import com.vivo.ic.crashcollector.util.AppInfo2;
import com.vivo.ic.crashcollector.util.CipherUtil;
import com.vivo.ic.crashcollector.util.DeviceInfo2;
import com.vivo.ic.crashcollector.util.FileUtil2;
import com.vivo.ic.crashcollector.util.Logger;
import com.vivo.ic.crashcollector.crash.anr.AnrLoader;
import com.vivo.ic.crashcollector.crash.manager.NativeCrashManager;
import com.vivo.ic.crashcollector.crash.ne.NativeCrashHandler;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.plugins.crashsdk.PluginBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashCollector {
    private static final boolean IS_ENABLED = true;
    private static final String TAG = "CrashCollector ";
    /**
     * Message codes handled by CollectorHandler on the worker thread.
     */
    private static final int SEND_INFO = 1001;
    private static final int CHECK_LAUNCH_TYPE = 1002;
    private static final int LOAD_ANR = 1003;

    /**
     * Name of the single serialized-list file in the app's files directory that holds pending
     * records.
     */
    private static final String CRASH_FILE = "vivo.crash";

    /**
     * Limit on native-crash files: with more files than this, the whole ne directory is deleted
     * without being read.
     */
    private static final int MAX_CRASH_FILES_SIZE = 10;

    /**
     * Record cap: a save that finds this many records already stored starts a fresh list instead
     * of appending.
     */
    private static final int MAX_CRASH_INFO_SIZE = 30;

    private Application mContext;

    private static volatile CrashCollector INSTANCE;

    private boolean mIsDebugMode = false;

    private NativeCrashHandler mNativeCrashHandler;

    /**
     * Built once by initCacheInfo. A launchType of -1 means start has not run yet, and every
     * string-based crash save copies its device and app fields.
     */
    CollectorInfo mLaunchInfo;

    /**
     * Shared with the SendCompletionCallback instances of one sendToServer batch and reset before
     * each batch.
     */
    int mSendCount;
    List mSendFailedList;

    /**
     * ANR counterpart of the fields above, reset in sendAnrToServer and updated by
     * AnrSendListener.
     */
    int mAnrSendCount = 0;
    List mAnrSendFailedList;

    /**
     * Handler on a dedicated thread, so uploads, launch-record saves and ANR loading run there one
     * at a time in posting order.
     */
    private Handler mSendHandler;

    /**
     * Chooses crashType for saved crashes: 1 when true, 2 otherwise.
     */
    boolean mIsEnterPage;

    /**
     * 是否已检查过启动类型
     */
    boolean mIsLaunchTypeChecked;

    /**
     * Set in init when the cipher class is on the classpath. It turns on encryption of the launch
     * JSON and decryption of native-crash files.
     */
    private boolean mIsEncrypt;

    /**
     * The worker thread starts at construction, so mSendHandler already exists before init is
     * called.
     */
    private CrashCollector(){
        mNativeCrashHandler = new NativeCrashHandler();
        mSendCount = 0;
        if(null == mSendHandler){
            HandlerThread thread = new HandlerThread("CrashCollector");
            thread.start();
            mSendHandler = new CollectorHandler(thread.getLooper());
        }
    }

    /**
     * 获取单例
     *
     * @return 返回单例
     */
    public static CrashCollector getInstance() {
        // Double-checked locking: INSTANCE is volatile, so a thread that sees it as non-null also
        // sees a fully constructed object.
        if (null == INSTANCE) {
            synchronized (CrashCollector.class) {
                if (null == INSTANCE) {
                    INSTANCE = new CrashCollector();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化入口，同时初始化 crashsdk 插件
     */
    public void init(Application application) {
        init(application,false);

        PluginBase pluginBase=new PluginBase();
        pluginBase.init(application);
    }

    /**
     * 初始化入口
     */
    public void init(Application application, boolean isDebugMode) {
        if (application == null) {
            throw new NullPointerException("context is null");
        }
        mContext = application;
        // Encryption is enabled only when the cipher class can be found at runtime.
        mIsEncrypt = AppInfo2.isClassExist("com.vivo.security.SecurityCipher");
        mIsDebugMode = isDebugMode;
        NativeCrashManager.getInstance().init(application);
        // The launch record is built before the hooks are registered, because the string-based
        // saveCrashToFile returns early while mLaunchInfo is null.
        initCacheInfo();
        // Catching Throwable also covers a missing native library; the failure is logged and
        // Java-level collection carries on without native crash capture.
        try {
            System.loadLibrary("crashcollector");
            mNativeCrashHandler.registerForNativeCrash(mContext);
        } catch (Throwable t) {
            Logger.d(TAG, "init so failed", t);
        }
        // Lifecycle callbacks are registered last, after the launch record exists.
        watchActivities();
    }

    /**
     获取上下文
     */
    public Context getContext() {
        return mContext;
    }

    public boolean isEncrypt() {
        return mIsEncrypt;
    }

    public boolean isDebugMode() {
        return mIsDebugMode;
    }

    /**
     * 上报ANR信息
     */
    public void sendAnrToServer(List list) {
        Logger.d(TAG, "sendAnrToServer");
        // removeDuplicate clears and refills the caller's own list using CollectorInfo equality,
        // keeping the order of first occurrence.
        list = removeDuplicate(list);
        if(null == list || list.size() <= 0) {
            Logger.d(TAG, "sendAnrToServer list is null, return");
            return;
        }

        // When offline, the whole batch goes straight into the crash file for a later sendToServer
        // to pick up.
        if (!isNetworkAvailable()) {
            saveCrashList(list);
        } else {
            // Each AnrSendListener compares the shared counter with list.size(), so the counter
            // must be reset before the first send of the batch.
            mAnrSendCount = 0;
            mAnrSendFailedList = new ArrayList();
            CrashUploader crashUploader = new CrashUploader();
            for(int i = 0; i < list.size(); i++) {
                try {
                    crashUploader.send((CollectorInfo)list.get(i), new AnrSendListener(this, list));
                } catch(Exception e) {
                    Logger.d(TAG, "CrashCollector sendAnrToServer error ");
                }
            }
        }
    }

    /**
     * 上报崩溃信息
     */
    private void sendToServer() {
        Logger.d(TAG, "sendToServer");
        // When offline, nothing is read, so the stored file stays in place until an upload attempt
        // runs with a connection.
        if (isNetworkAvailable()) {
            // getInfoFromFile deletes the crash file and the native-crash files as it reads them,
            // so after this point records survive only if a callback writes failures back.
            final List list = getInfoFromFile();
            if(null == list || list.size() <= 0){
                return;
            } else {
                mSendCount = 0;
                mSendFailedList = new ArrayList();
                CrashUploader crashUploader = new CrashUploader();
                for(int i = 0; i < list.size(); i++) {
                    try {
                        crashUploader.send((CollectorInfo)list.get(i), new SendCompletionCallback(this, list));
                    } catch(Exception e) {
                        Logger.d(TAG, "CrashCollector sendToServer error ");
                    }
                }
            }
        }

    }


    /**
     * Builds the launch record once and returns it. It returns null until init has set mContext,
     * and launchType -1 marks a launch that has not started yet.
     */
    private CollectorInfo initCacheInfo() {
        if (null == mContext) {
            return null;
        }
        if (null == mLaunchInfo) {
            mLaunchInfo = new CollectorInfo();
            mLaunchInfo.pkgName = AppInfo2.getPackageName(mContext);
            mLaunchInfo.processName = getCurrentProcessName(mContext);
            mLaunchInfo.model = DeviceInfo2.getModel();
            mLaunchInfo.imei = DeviceInfo2.getImei(mContext);
            mLaunchInfo.rv = DeviceInfo2.getRomVersion();
            mLaunchInfo.av = Build.VERSION.SDK_INT;
            mLaunchInfo.an = Build.VERSION.RELEASE;
            mLaunchInfo.sdkVersion = "302";
            mLaunchInfo.versionCode = AppInfo2.getVersionCode(mContext);
            mLaunchInfo.versionName = AppInfo2.getVersionName(mContext);
            mLaunchInfo.launchType = -1;
            mLaunchInfo.launchTime = System.currentTimeMillis();
        }
        return mLaunchInfo;
    }

    /**
     * 获取当前进程名
     */
    private static String getCurrentProcessName(Context context) {
        if (context == null) return "";
        // Without the INTERNET permission the process is treated as isolated; for package
        // com.example the result is com.example:isolated.
        if (context.checkPermission(Manifest.permission.INTERNET,
                Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return AppInfo2.getPackageName(context) + ":isolated";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return AppInfo2.getPackageName(context);
        }

        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return AppInfo2.getPackageName(context);
        }

        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            // Outside a binder call, getCallingPid returns this process's own pid, so this matches
            // the current process entry. A null name falls through to the package name.
            if (proInfo.pid == Binder.getCallingPid()) {
                if (proInfo.processName != null) {
                    return proInfo.processName;
                }
                break;
            }
        }

        return AppInfo2.getPackageName(context);
    }

    public CollectorInfo getCacheInfo() {
        return mLaunchInfo;
    }

    /**
     * Serializes the launch record as JSON with every number written as a string, using the same
     * keys and string form that readNativeErrorFromFile parses back.
     */
    public String getCacheInfoStr() {
        if (null == mLaunchInfo) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", mLaunchInfo.pkgName);
            json.put("processName", mLaunchInfo.processName);
            json.put("model", mLaunchInfo.model);
            json.put("imei", mLaunchInfo.imei);
            json.put("rv", mLaunchInfo.rv);
            json.put("av", String.valueOf(mLaunchInfo.av));
            json.put("an", mLaunchInfo.an);
            json.put("sdkVersion", mLaunchInfo.sdkVersion);
            json.put("versionCode", String.valueOf(mLaunchInfo.versionCode));
            json.put("versionName", mLaunchInfo.versionName);
            json.put("launchType", String.valueOf(mLaunchInfo.launchType));
            json.put("launchTime", String.valueOf(mLaunchInfo.launchTime));
            json.put("isCrash", String.valueOf(mLaunchInfo.isCrash));
            json.put("crashType", String.valueOf(mLaunchInfo.crashType));
            json.put("crashInfo", mLaunchInfo.crashInfo);
            json.put("crashTime", String.valueOf(mLaunchInfo.crashTime));
        } catch (JSONException ignore) {
        }
        // Returns encrypted text when the cipher class was found in init and plain JSON otherwise;
        // an empty string means init has not built the record.
        if (mIsEncrypt) {
            String encodeString = CipherUtil.encrypt(json.toString());
            return encodeString;
        }
        return json.toString();
    }

    /**
     * 启动初始化, 传入启动类型.
     *
     * @param launchType 启动类型，仅处理 1 和 2
     */
    public void start(int launchType) {
        // Accepts only types 1 and 2, and only on the first accepted call; once launchType leaves
        // -1, later calls return early.
        if (launchType != 1 && launchType != 2) {
            return;
        }
        if (null == initCacheInfo() || mLaunchInfo.launchType != -1) {
            return;
        }
        // Drops any queued messages, including a pending LOAD_ANR, before queuing the new
        // sequence.
        mSendHandler.removeCallbacksAndMessages(null);
        mLaunchInfo.launchType = launchType;
        mLaunchInfo.crashType = mIsEnterPage ? 1 : 2;
        // The save task is posted before SEND_INFO, so it runs first on the single handler thread.
        saveStartInfoToFile();
        mSendHandler.sendEmptyMessage(SEND_INFO);
        mNativeCrashHandler.updateLaunchInfo();
        // ANR loading runs 5000 ms later on the same thread, after the upload message has been
        // handled.
        mSendHandler.sendEmptyMessageDelayed(LOAD_ANR,5000);
    }

    private void saveStartInfoToFile() {
        if (null == mLaunchInfo) {
            return;
        }
        mSendHandler.post(new SaveStartInfoTask(this));
    }

    /**
     * 保存捕获的崩溃信息
     */
    public void saveCrashToFile(String info) {
        Logger.d(TAG, "saveCrashToFile: " + info);
        saveCrashToFile(info, "");
    }

    /**
     * 保存捕获的崩溃信息
     * @param info crash信息
     * @param proSuffix 进程后缀
     */
    public void saveCrashToFile(String info, String proSuffix) {
        // Does nothing before init has built mLaunchInfo, or when the crash text is empty.
        if (null == mLaunchInfo || TextUtils.isEmpty(info)) {
            return;
        }
        List crashList = readObjectFromFile();
        if (null == crashList) {
            crashList = new ArrayList();
        }
        CollectorInfo crashInfo = new CollectorInfo();
        crashInfo.pkgName = mLaunchInfo.pkgName;
        // With suffix remote and package com.example, processName becomes com.example:remote; an
        // empty suffix keeps the launch process name.
        crashInfo.processName = TextUtils.isEmpty(proSuffix) ?
                mLaunchInfo.processName : (mLaunchInfo.pkgName + ":" + proSuffix);
        crashInfo.model = mLaunchInfo.model;
        crashInfo.imei = mLaunchInfo.imei;
        crashInfo.rv = mLaunchInfo.rv;
        crashInfo.av = mLaunchInfo.av;
        crashInfo.an = mLaunchInfo.an;
        crashInfo.sdkVersion = mLaunchInfo.sdkVersion;
        crashInfo.versionCode = mLaunchInfo.versionCode;
        crashInfo.versionName = mLaunchInfo.versionName;
        crashInfo.launchType = mLaunchInfo.launchType;
        crashInfo.launchTime = mLaunchInfo.launchTime;
        crashInfo.isCrash = 1;
        crashInfo.crashType = mIsEnterPage ? 1 : 2;
        crashInfo.crashInfo = info;
        crashInfo.crashTime = System.currentTimeMillis();
        // With 30 records already stored, the old ones are discarded and the file is left holding
        // only this crash.
        if (crashList.size() >= MAX_CRASH_INFO_SIZE) {//最多保存30条，超过则清空之前的crash
            Logger.d(TAG, "saveStartInfoToFile MAX_CRASH_INFO_SIZE");
            crashList = new ArrayList();
        }
        // A crash that happens before start is still recorded with launchType 2.
        if (crashInfo.launchType == -1) {
            crashInfo.launchType = 2;
        }
        // contains relies on CollectorInfo equality, so a record equal to one already stored is
        // not added and the file is not rewritten.
        if (!crashList.contains(crashInfo)){
            crashList.add(crashInfo);
            writeObjectToFile(crashList);
        }
    }

    /**
     * Accepts only records with isCrash set to 1, and changes the passed object's launchType and
     * crashType before storing that same object.
     */
    public void saveCrashToFile(CollectorInfo crashInfo) {
        if (null == crashInfo) {
            return;
        }
        if (crashInfo.isCrash != 1) {
            return;
        }
        List crashList = readObjectFromFile();
        if (null == crashList) {
            crashList = new ArrayList();
        }

        if (crashList.size() >= MAX_CRASH_INFO_SIZE) {//最多保存30条，超过则清空之前的crash
            Logger.d(TAG, "saveCrashToFile MAX_CRASH_INFO_SIZE");
            crashList = new ArrayList();
        }

        if (crashInfo.launchType == -1) {
            crashInfo.launchType = 2;
        }

        crashInfo.crashType = mIsEnterPage ? 1 : 2;

        if (!crashList.contains(crashInfo)){
            crashList.add(crashInfo);
            writeObjectToFile(crashList);
        }
    }


    /**
     * 保存崩溃列表
     */
    final void saveCrashList(List crashList) {
        // Appends the whole batch without a duplicate check. With 30 or more cached records the
        // cache is replaced first, so saving 5 onto 30 leaves 5.
        List cacheList = readObjectFromFile();
        if (null == cacheList) {
            cacheList = new ArrayList();
        }
        if (cacheList.size() >= MAX_CRASH_INFO_SIZE) {//最多30条，超过清空之前
            Logger.d(TAG, "saveCrashList MAX_CRASH_INFO_SIZE");
            cacheList = new ArrayList();
        }
        cacheList.addAll(crashList);
        writeObjectToFile(cacheList);
    }

    /**
     * 从文件读取错误信息
     */
    private List getInfoFromFile() {
        // Reads and then deletes the crash file, adds the native-crash records, and removes
        // duplicates across both sources into one upload list.
        List list = new ArrayList();
        File crashFile = new File(mContext.getFilesDir(), CRASH_FILE);
        if (crashFile.exists()) {
            List fileList = readObjectFromFile();
            crashFile.delete();
            if(null != fileList) {
                list.addAll(fileList);
            }
        }
        List neList = getNativeErrorInfoFromFile();
        if(null != neList) {
            list.addAll(neList);
        }
        return removeDuplicate(list);
    }

    /**
     * Works in place: a LinkedHashSet keeps the first occurrence of each equal record in order,
     * and the same list object is then refilled from it.
     */
    private List removeDuplicate(List list) {
        if(null == list) {
            return null;
        }
        Set set = new LinkedHashSet();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Turns one native-crash file into a record. Any read, decrypt or parse error is logged and
     * gives null.
     */
    private CollectorInfo readNativeErrorFromFile(File neFile) {
        if(null == neFile || !neFile.exists()) {
            return null;
        }
        try {
            StringBuffer stringBuffer = new StringBuffer();
            FileReader fileReader = new FileReader(neFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            bufferedReader.close();
            fileReader.close();
            // Lines are joined without separators. With encryption on, the joined text is
            // decrypted, and a null result ends the read.
            String value = stringBuffer.toString().trim();
            if (mIsEncrypt) {
                value = CipherUtil.decrypt(stringBuffer.toString().trim());
            }

            if (null == value) {
                return null;
            }
            CollectorInfo collectorInfo = new CollectorInfo();
            JSONObject json = new JSONObject(value);
            collectorInfo.pkgName = json.getString("pkgName");
            collectorInfo.processName = json.getString("processName");
            collectorInfo.model = json.getString("model");
            collectorInfo.imei = json.getString("imei");
            collectorInfo.rv = json.getString("rv");
            collectorInfo.av = Integer.parseInt(json.getString("av"));
            collectorInfo.an = json.getString("an");
            collectorInfo.sdkVersion = json.getString("sdkVersion");
            collectorInfo.versionCode = Integer.parseInt(json.getString("versionCode"));
            collectorInfo.versionName = json.getString("versionName");
            collectorInfo.launchType = Integer.parseInt(json.getString("launchType"));
            // launchType -1 becomes 2 and crashType 0 becomes 2, matching how the Java-side saves
            // normalize these fields. crashTime comes from the file's modification time rather
            // than the JSON.
            if (collectorInfo.launchType == -1) {
                collectorInfo.launchType = 2;
            }
            collectorInfo.launchTime = Long.parseLong(json.getString("launchTime"));
            collectorInfo.isCrash = 1;
            collectorInfo.crashType = Integer.parseInt(json.getString("crashType"));
            if (collectorInfo.crashType == 0) {
                collectorInfo.crashType = 2;
            }
            collectorInfo.crashInfo = "NE";
            collectorInfo.crashTime = neFile.lastModified() + 1000;

            return collectorInfo;
        } catch(Exception e) {
            Logger.d(TAG, "readNativeErrorFromFile ", e);
        }
        return null;
    }

    private List getNativeErrorInfoFromFile() {
        if(null == mLaunchInfo) {
            return null;
        }
        StringBuffer neDirURL = new StringBuffer();
        neDirURL.append(AppInfo2.getCrashRootPath()).append(mLaunchInfo.pkgName).append("/ne/");
        File neDir = new File(neDirURL.toString());
        if(!neDir.exists()) {
            return null;
        }
        try {
            File[] files = neDir.listFiles();
            if(null == files) {
                return null;
            }
            // With 11 or more files, the directory is wiped and null is returned, so none of those
            // crashes are uploaded.
            if(files.length > MAX_CRASH_FILES_SIZE) {
                FileUtil2.deleteDir(neDirURL.toString());
                return null;
            }
            List list = new ArrayList();
            List src = new ArrayList();
            for(int i = 0; i < files.length; i++) {
                if(files[i] == null || !files[i].exists()) {
                    continue;
                }
                CollectorInfo crashInfo = readNativeErrorFromFile(files[i]);
                // Files are deduplicated by launchTime, so of two files from the same launch only
                // the first one listed is kept. Every visited file is deleted whether or not it
                // parsed.
                if (null != crashInfo && !list.contains(crashInfo.launchTime)){
                    src.add(crashInfo);
                    list.add(crashInfo.launchTime);
                }
                files[i].delete();
            }
            // Any exception while listing, reading or deleting gives null instead of a partial
            // list.
            return src;
        } catch(Exception e) {
        }
        return null;
    }


    private void deleteCacheFile() {
        File crashFile = new File(mContext.getFilesDir(), CRASH_FILE);
        if (!crashFile.exists()) {
            return;
        }
        crashFile.delete();
    }

    /**
     * 从文件读取可序列化的对象
     */
    @SuppressWarnings("unchecked")
    final List readObjectFromFile() {
        File object = new File(mContext.getFilesDir(), CRASH_FILE);
        if (!object.exists()) {
            return null;
        }
        // Both streams are closed in finally only when the normal close path did not finish and
        // set them to null.
        ObjectInputStream objectInputStream = null;
        FileInputStream fis = null;
        List obj = null;
        try {
            fis = new FileInputStream(object);
            objectInputStream = new ObjectInputStream(fis);
            obj = (List) objectInputStream.readObject();
            objectInputStream.close();
            fis.close();
            fis = null;
            objectInputStream = null;
        } catch (Exception e) {
            Logger.e(TAG, "readObjectFromFile Exception");
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (null != objectInputStream) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Lists longer than 30 are cut to their first 29 entries; a list of exactly 30 is returned
        // whole.
        if (obj != null && obj.size() > 30) {
            return new ArrayList(obj.subList(0, 29));
        }
        return obj;
    }

    /**
     * 把可序列化的对象写入文件
     */
    final void writeObjectToFile(Object obj) {
        // Overwrites the crash file with the serialized object; any error is only logged.
        File file = new File(mContext.getFilesDir(), CRASH_FILE);
        FileOutputStream out = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            out = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(out);
            objectOutputStream.writeObject(obj);
            objectOutputStream.flush();
            objectOutputStream.close();
            out.close();
            out = null;
            objectOutputStream = null;
        } catch (IOException e) {
            Logger.e(TAG, "writeObjectToFile IOException ");
        } catch (Exception ex) {
            Logger.e(TAG, "writeObjectToFile Exception ");
        } finally {
            try {
                if (null != objectOutputStream) {
                    objectOutputStream.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager mgrConn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == mgrConn) {
            return false;
        }
        // Returns true when any network reports CONNECTED; a missing manager or an empty list
        // counts as offline.
        NetworkInfo[] networkInfoList = mgrConn.getAllNetworkInfo();
        if (null == networkInfoList || networkInfoList.length <= 0) {
            return false;
        }
        for (int i = 0; i < networkInfoList.length; i++) {
            if (networkInfoList[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }


    /**
     * A single callbacks instance is kept so that unregistering removes exactly the object that
     * was registered.
     */
    private final Application.ActivityLifecycleCallbacks mLifeCycleCallbacks =
            new ActivityWatcher(this);

    /** Register for the activity's life callbacks. */
    public void watchActivities() {
        // Unregistering first means a repeated init does not register the same callbacks twice.
        stopWatchingActivities();
        mContext.registerActivityLifecycleCallbacks(mLifeCycleCallbacks);
    }

    /** UnRegister for the activity's life callbacks. */
    public void stopWatchingActivities() {
        mContext.unregisterActivityLifecycleCallbacks(mLifeCycleCallbacks);
    }

    /**
     * Runs on the CrashCollector thread, so the message handlers below never overlap one another.
     */
    final class CollectorHandler extends Handler {
        public CollectorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_INFO:
                    sendToServer();
                    break;
                case CHECK_LAUNCH_TYPE:
                    // The check is marked done only the first time this message is handled.
                    if(!mIsLaunchTypeChecked) {
                        boolean isBackgroundLaunched = mIsEnterPage;
                        mIsLaunchTypeChecked = true;
                    }
                    break;
                case LOAD_ANR:
                    // ANR loading starts here, five seconds after start; its results come back
                    // through sendAnrToServer.
                    AnrLoader loader = AnrLoader.getInstance();
                    loader.init(mContext);
                    break;
            }
        }
    }

}
