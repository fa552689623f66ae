/*
 * Builds and holds the upgrade library's shared configuration: server addresses, preference key
 * names, result codes, file suffixes and static run state. Callers reach the one instance through
 * getInstance, which goes through the Singleton holder, and releaseInstance hands it back to that
 * holder. The static DEBUG and IS_EX switches are read only inside the constructor, so they must
 * be set before the first getInstance call. Each construction also marks an upgrade as started
 * through the shared static counter.
 */
package com.vivo.upgradelibrary;

import android.os.Environment;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.Singleton;

public class UpgradeModleConfig {
    private static final String TAG = "UpgradeModleConfig";
    /**
     * normal版本请将该常量置为false；
     * 自动化测试请将该常量置为true
     */
    static boolean DEBUG;
    /**
     * 海外版本
     */
    static boolean IS_EX;

    /**
     * 下载包路径
     */
    public static final String DOWNLOAD_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Download/upgrade/";

    /**
     * 升级标记位，0为空闲，其他表示正在升级
     */
    public static int UPGRADE_PROGRESS_STATE = 0;
    public static final int VIVO_UPGRADE_JAR_VERSION_1 = 1;


    public static final int VIVO_UPGRADE_JAR_VERSION_2 = 2;

    /**
     * jar包版本号
     */
    public static final int VIVO_UPGRADE_JAR_VERSION = 406;
    public static final int VIVO_UPGRADE_JAR_VERSION_400 = 406;
    /**
     * 是否使用动态ignore时间开关
     */
    public static boolean USE_DYNATIC_IGNORE_DAYS = true;


    /**
     * Set only by setServerUrl, and every branch there makes it SELF_UPDATE followed by
     * "appSelfUpgrade".
     */
    public String CHECK_APP_UPDATE_URL;

    /**
     * 一分钟对应的毫秒数
     */
    public static final int MINUTE = 60 * 1000;
    // 升级服务地址
    public String SELF_UPDATE = System.getProperty("vs.host.appupgrade", "https://appupgrade.vendor.example/");
    /**
     * Replaced only in the DEBUG branches of setServerUrl. SYSTEM_UPDATE_OLD is never reassigned
     * in this class.
     */
    public String SYSTEM_UPDATE = "https://sysupgrade.vendor.example/api5";
    public String SYSTEM_UPDATE_OLD = "https://sysupgrade.vendor.example/checkapp/query";

    public static final String BURIED_DATA_URL = "https://stappupgrade.vendor.example/userOperationLog";
    

    /**
     * getInstance and releaseInstance both delegate to this holder, and newInstance is the only
     * place the private constructor is called.
     */
    private static final Singleton<UpgradeModleConfig> sSingleton
            = new Singleton<UpgradeModleConfig>() {
        @Override
        protected UpgradeModleConfig newInstance() {
            return new UpgradeModleConfig();
        }
    };
    public static int NOTIFICATION_SERVICE_INTERVAL_MS = 800;

    /**
     * Result codes are instance fields, so callers read them as getInstance().STATE.
     */
    public final StateCode STATE;

    public final PreferencesProperity PREFERENCES_PROPERITIES;

    public static UpgradeModleConfig getInstance() {
        return sSingleton.getInstance();
    }

    public static void releaseInstance() {
        sSingleton.releaseInstance();
    }

    public final String FILE_SUFFIX_APK = ".apk"; // 安装包后缀
    public final String FILE_SUFFIX_PATCH = ".patch"; // 补丁包后缀
    public final String PREFERENCES_FILE_NAME = "vivo_upgrade_prefs"; // 保存SharedPreferences key的文件名
    public final String EMMCID_FILE_PATH = "/sys/block/mmcblk0/device/cid";
    public final String UFSID_FILE_PATH = "/sys/ufs/ufsid";
    public final boolean SUPPORT_BACK = true;
    public final boolean DIALOG_VIEW_DEBUG = true; // 对话框显示debug
    public final boolean BURIED_POINT_ENABLED = true; // 是否打开埋点
    public final int IGNORE_DAYS = 7; // 忽略的天数

    /**
     * Key names used to store upgrade data in the preferences file named by PREFERENCES_FILE_NAME.
     */
    public static class PreferencesProperity {
        public final String EMMC_ID_CACHE = "vivo_upgrade_pref_emmc_id";
        public final String APK_SIGNATURE_MD5 = "vivo_upgrade_pref_apk_signature_md5"; // 待安装包的签名MD5
        public final String MODEL_IMEI = "vivo_upgrade_pref_model_imei";
        public final String APP_SELF_MD5 = "vivo_upgrade_pref_app_self_md5";
        public final String NORMAL_MODE_IGNORE_DAYS = "vivo_upgrade_pref_normal_mode_ignore_days";
        public final String NORMAL_MODE_IGNORE_BY_DAYS = "vivo_upgrade_pref_normal_mode_ignore_by_days";
        /**
         * normal模式的上一次最后使用手机的时间
         */
        public final String NORMAL_MODE_LATEST_USED_TIME = "vivo_upgrade_pref_normal_mode_lastest_used_time";

        /**
         * normal模式使用ignore基准时间
         */
        public final String NORMAL_MODE_IGNORE_START_TIME = "vivo_upgrade_pref_normal_mode_ignore_start_time";
        public final String UPDATE_SETUP_VERDION_CODE = "vivo_upgrade_pref_version_code";
        public final String UPDATE_INSTALL_START_FLAG = "vivo_upgrade_install_start_flag";
    }

    public static class StateCode {
        public final int LATEAST_VERSION = 200; // 已经是最新版本
        public final int NEED_UPDATE = 210; // 需要升级
        public final int SERVER_FAILED = 300; // 服务器端未返回
        public final int PATCH_FAILED = 301;
        public final int NONE_NETWORK = 302;
        public final int QUERY_FAILED = 303; // 服务器端已返回但返回失败
        public final int NOTIFICATION_DOWNLOADING = 400; // 通知栏正在下载
    }

    /**
     * Field initializers run before this body, so SELF_UPDATE already holds the system property
     * value or its default when setServerUrl reads it. The URLs are set before the log lines so
     * those lines print the final CHECK_APP_UPDATE_URL.
     */
    private UpgradeModleConfig() {
        setServerUrl();
        STATE = new StateCode();
        PREFERENCES_PROPERITIES = new PreferencesProperity();
        // Each construction adds one to the static counter, so isUpgradeStarted returns true once
        // an instance exists. Nothing in this class decrements the counter.
        setUpgradeStarted();
        LogPrinter.print(TAG, "***************************pay special attention to the config below***************************");
        LogPrinter.print(TAG, "CHECK_APP_UPDATE_URL:", CHECK_APP_UPDATE_URL, "DEBUG:", DEBUG, "be careful to check the config");
        LogPrinter.print(TAG, "***************************pay special attention to the config above***************************");
    }

    /**
     * Any nonzero count means started, including values above 1.
     */
    public static boolean isUpgradeStarted() {
        return UPGRADE_PROGRESS_STATE != 0;
    }

    private void setUpgradeStarted() {
        UPGRADE_PROGRESS_STATE++;
    }

    /**
     * Static, so it is shared by every instance. It stays 0 until setDownloadStartTime is called.
     */
    private static long sDownloadStartTime = 0L;

    public static void setDownloadStartTime(long startTime) {
        sDownloadStartTime = startTime;
    }

    public static long getDownloadStartTime() {
        return sDownloadStartTime;
    }

    /**
     * With DEBUG on, both regions switch to test hosts. With DEBUG off, only the overseas case
     * replaces SELF_UPDATE.
     */
    private void setServerUrl() {
        if (DEBUG) {
            if (IS_EX) {
                SELF_UPDATE = "http://exappupgrade.test.vendor.example/";
                SYSTEM_UPDATE = "http://203.0.113.233:7080/api5";
                CHECK_APP_UPDATE_URL = SELF_UPDATE + "appSelfUpgrade";
            } else {
                SELF_UPDATE = "http://203.0.113.238:2559/";
                SYSTEM_UPDATE = "http://203.0.113.233:7080/api5";
                CHECK_APP_UPDATE_URL = SELF_UPDATE + "appSelfUpgrade";
            }
        } else {
            if (IS_EX) {
                SELF_UPDATE = "https://exappupgrade.api.vendor-global.example/";
                CHECK_APP_UPDATE_URL = SELF_UPDATE + "appSelfUpgrade";
            } else {
                // Domestic release keeps SELF_UPDATE from the vs.host.appupgrade property or its
                // default.
                CHECK_APP_UPDATE_URL = SELF_UPDATE + "appSelfUpgrade";
            }
        }
    }

}
