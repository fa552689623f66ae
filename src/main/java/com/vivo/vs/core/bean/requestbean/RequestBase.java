/*
 * Collects device, system, app and network values once, in the constructor. Subclasses add their
 * own fields on top and inherit these values. obtainParams builds a fresh instance and copies its
 * sixteen base values into a map keyed by the PARAM_ constants. authToken and userId are not put
 * in that map.
 */
package com.vivo.vs.core.bean.requestbean;

import android.os.Build;
import android.os.SystemClock;

import com.vivo.ic.NetUtils;
import com.vivo.ic.SystemUtils;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.unite.utils.AppUtils;
import com.vivo.vs.core.unite.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Random;

/**
 * <p/>
 * 请求参数
 */
public class RequestBase {

    /**
     * 手机imei号码
     */
    public static final String PARAM_IMEI = "imei";
    /**
     * 手机型号
     */
    public static final String PARAM_MODEL = "model";
    /**
     * 开机时长，从系统启动算起，含深度睡眠时间
     */
    public static final String PARAM_ELAPSED_TIME = "elapsedtime";
    /**
     * API
     */
    public static final String PARAM_AV = "av";
    /**
     * android系统版本
     */
    public static final String PARAM_ADRVERNAME = "adrVerName";
    /**
     * 用户统一身份id
     */
    public static final String PARAM_U = "u";
    /**
     * 包名
     */
    public static final String PARAM_APP_PKGNAME = "appPkgName";
    /**
     * 客户端版本
     */
    public static final String PARAM_APP_VERSION = "appVersion";
    /**
     * 客户端版本名称
     */
    public static final String PARAM_APP_VERSION_NAME = "appVersionName";
    /**
     * 屏幕密度
     */
    public static final String PARAM_PIXEL = "pixel";
    /**
     * CPU数
     */
    public static final String PARAM_CS = "cs";
    /**
     * 网络类型
     */
    public static final String PARAM_NT = "nt";
    /**
     * 支持图片格式类型: webp
     */
    public static final String PARAM_PICTYPE = "picType";
    /**
     * 是否为vivo手机
     */
    public static final String PARAM_SYS_ACCOUNT = "sysAccount";
    /**
     * 分辨率 宽_高
     */
    public static final String PARAM_SCREEN_SIZE = "screenSize";
    /**
     * 请求随机标识：开机时长_当前时间_随机数
     */
    public static final String PARAM_RANDOM_FLAG = "randomFlag";

    /**
     * Separator for the parts of screenSize and randomFlag.
     */
    private static final String SPLIT_FLAG = "_";

    /**
     * The random part of randomFlag runs from 0 to 99999.
     */
    private static final int RANDOM_BOUND = 100000;

    private static final String PIC_TYPE_WEBP = "webp";

    /**
     * One generator shared by all instances.
     */
    private static Random sRandom = new Random();

    private String imei;

    private String model;

    private String elapsedtime;

    private String av;

    private String adrVerName;

    private String u;

    private String appPkgName;

    private String appVersion;

    private String appVersionName;

    private String pixel;

    private String cs;

    private String nt;

    private String picType;

    private String sysAccount;

    private String screenSize;

    private String randomFlag;

    /**
     * Identify the signed-in user; every request of a signed-in user sets both.
     */
    private String authToken;

    /**
     * Stays 0 unless setUserId is called.
     */
    private int userId;

    /**
     * Every value is captured here, so elapsedtime, nt and randomFlag describe the moment the
     * object was made, not when it is sent.
     */
    public RequestBase() {
        appendBaseParams();
    }

    /**
     * 添加基础参数
     */
    private void appendBaseParams() {
        this.imei = DeviceUtils.getImei();
        this.model = SystemUtils.getProductName();
        // Milliseconds since boot, including deep sleep, from SystemClock.elapsedRealtime.
        this.elapsedtime = String.valueOf(SystemClock.elapsedRealtime());
        this.av = String.valueOf(Build.VERSION.SDK_INT);
        this.adrVerName = Build.VERSION.RELEASE;
        this.u = DeviceUtils.getUfsid();
        this.appPkgName = BaseApplication.getInstance().getPackageName();
        // The version code and name are fixed strings here, not read from the installed package.
        this.appVersion = String.valueOf(340);
        this.appVersionName = "1.1.4.0";
        this.pixel = String.valueOf(AppUtils.getInstance().getScreenDensity());
        this.cs = "0";
        this.nt = String.valueOf(NetUtils.getConnectionType(BaseApplication.getInstance()));
        // JELLY_BEAN_MR1 is API 17, so only API 18 and above advertise webp. On older systems
        // picType stays null, and obtainParams puts a null value into the map.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.picType = PIC_TYPE_WEBP;
        }
        this.sysAccount = String.valueOf(SystemUtils.isVivoPhone());
        // Width, then height, for example "1080_2340".
        this.screenSize = AppUtils.getInstance().getScreenWidth() + SPLIT_FLAG + AppUtils.getInstance().getScreenHeight();
        // Example: elapsed time 5234567 and random value 4821 give "5234567_<current
        // millis>_4821". The same elapsed value as the elapsedtime field is reused.
        this.randomFlag = this.elapsedtime + SPLIT_FLAG + System.currentTimeMillis() + SPLIT_FLAG + sRandom.nextInt(RANDOM_BOUND);

    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Each call builds a new RequestBase, so the time values and randomFlag differ from call to
     * call.
     */
    public static HashMap<String, String> obtainParams() {
        RequestBase base = new RequestBase();
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_IMEI, base.imei);
        params.put(PARAM_MODEL, base.model);
        params.put(PARAM_ELAPSED_TIME, base.elapsedtime);
        params.put(PARAM_AV, base.av);
        params.put(PARAM_ADRVERNAME, base.adrVerName);
        params.put(PARAM_U, base.u);
        params.put(PARAM_APP_PKGNAME, base.appPkgName);
        params.put(PARAM_APP_VERSION, base.appVersion);
        params.put(PARAM_APP_VERSION_NAME, base.appVersionName);
        params.put(PARAM_PIXEL, base.pixel);
        params.put(PARAM_CS, base.cs);
        params.put(PARAM_NT, base.nt);
        params.put(PARAM_PICTYPE, base.picType);
        params.put(PARAM_SYS_ACCOUNT, base.sysAccount);
        params.put(PARAM_SCREEN_SIZE, base.screenSize);
        params.put(PARAM_RANDOM_FLAG, base.randomFlag);
        return params;
    }

}
