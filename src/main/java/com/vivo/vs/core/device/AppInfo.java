/*
 * Builds one shared AppInfo on the first getAppInfo call. It holds the package version code and
 * name, the first signature as a char string, a shortened version name, the channel read from the
 * APK tail by PackerNg, and a ROM tag read from build.prop. Any exception during this is
 * swallowed: fields set before the failure keep their values, the rest stay null or 0, and it is
 * never retried. getSystemStatus is a separate guess from the manufacturer name only.
 */
package com.vivo.vs.core.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * <p/>
 * 获取当前app相关信息
 */
public class AppInfo {
    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_FLYME = "sys_flyme";
    private static AppInfo instance;
    private int versionCode; // 版本号
    private String versionName; // 版本名
    private String channel; //应用编译渠道
    private String sign;//应用签名信息
    private String shortVersionName; // 版本名截取前4位
    private String system;

    /**
     * All work runs in one try block, so a failure at any step skips every later field.
     */
    @SuppressWarnings("deprecation")
    private static void initialize(Context context) {
        // The instance is assigned before the try block, so even a failed setup leaves a non-null
        // instance, and getAppInfo will not call initialize again.
        instance = new AppInfo();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            instance.versionCode = pi.versionCode;
            instance.versionName = pi.versionName;
            //获取发布版签名
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is kept.
            instance.sign = packinfo.signatures[0].toCharsString();
            if (!TextUtils.isEmpty(instance.versionName) && instance.versionName.length() > 4) {
                instance.shortVersionName = instance.versionName.substring(0, 4);
            }
            instance.channel = loadChannel(context);
            instance.system = detectSystemRom();
        } catch (Exception e) {
        }
    }

    /**
     * Matches Build.MANUFACTURER case-insensitively. Any other maker gives an empty string.
     */
    public static String getSystemStatus() {
        String system = "";
        String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            system = SYS_MIUI;
        } else if ("huawei".equalsIgnoreCase(manufacturer)) {
            system = SYS_EMUI;
        } else if ("meizu".equalsIgnoreCase(manufacturer)) {
            system = SYS_FLYME;
        }
        return system;
    }
    /**
     * Reads build.prop under the system root directory. MIUI keys are checked first and give an
     * empty string, then EMUI keys, then a display id containing "flyme" in any case. If the file
     * cannot be read, an empty string is returned.
     */
    private static String detectSystemRom() {
        String system = "";
        try {
            Properties prop = new Properties();
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                prop.load(in);
            } finally {
                // Closing in finally releases the stream even when load fails.
                in.close();
            }
            if (prop.getProperty("ro.miui.ui.version.code", null) != null || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                // MIUI 时不设置标识，返回空字符串
            } else if (prop.getProperty("ro.build.hw_emui_api_level", null) != null || prop.getProperty("ro.build.version.emui", null) != null || prop.getProperty("ro.confg.hw_systemversion", null) != null) {
                system = SYS_EMUI;
            } else if (getMeizuFlymeOSFlag().toLowerCase().contains("flyme")) {
                system = SYS_FLYME;
            }
        } catch (final IOException e) {
            e.printStackTrace();
            return "";
        }
        return system;
    }

    /**
     * Returns an empty string when the property is missing or cannot be read.
     */
    public static String getMeizuFlymeOSFlag() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * Uses reflection to call the static get method of android.os.SystemProperties. Any reflection
     * failure leaves defaultValue.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(clz, propName, defaultValue));
        } catch (Exception e) {
        }
        return value;
    }

    private static String loadChannel(Context context) {
        return PackerNg.getMarket(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used; later contexts are ignored.
     */
    public static AppInfo getAppInfo(Context context) {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    /**
     * 版本号
     */
    public int getVersionCode() {
        return versionCode;
    }

    public String getSystem() {
        return system;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        // channel is null only if setup stopped before or inside loadChannel, because PackerNg
        // falls back to an empty string rather than null.
        return null == channel ? "specified" : channel;
    }

    public String getShortVersionName() {
        return shortVersionName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
