/*
 * Collects the device, system and app parameters sent with requests. The constructor fills every
 * field at once, so values such as elapsed time and network type are snapshots taken when the
 * object is made, and subclasses get the same fields through the implicit super constructor.
 * obtainParams builds a new instance on every call and copies the fifteen fields into a HashMap
 * under the PARAM_ keys.
 */
package com.vivo.vs.bean.requestbean;

import android.os.Build;
import android.os.SystemClock;

import com.vivo.ic.NetUtils;
import com.vivo.ic.SystemUtils;
import com.vivo.vs.MyApplication;

import java.util.HashMap;

import unnamed.DeviceUtil;
import unnamed.ScreenUtil;

public class RequestBase {
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_MODEL = "model";
    public static final String PARAM_ELAPSED_TIME = "elapsedtime";
    public static final String PARAM_AV = "av";
    public static final String PARAM_ADRVERNAME = "adrVerName";
    public static final String PARAM_U = "u";
    public static final String PARAM_APP_PKGNAME = "appPkgName";
    public static final String PARAM_APP_VERSION = "appVersion";
    public static final String PARAM_APP_VERSION_NAME = "appVersionName";
    public static final String PARAM_PIXEL = "pixel";
    public static final String PARAM_CS = "cs";
    public static final String PARAM_NT = "nt";
    public static final String PARAM_PICTYPE = "picType";
    public static final String PARAM_SYS_ACCOUNT = "sysAccount";
    public static final String PARAM_SCREEN_SIZE = "screenSize";

    private static final String PIC_TYPE_WEBP = "webp";

    private String imei;// imei 15位 true
    private String model;// 手机型号名称，比如X3L false

    private String elapsedtime;//手机开机时间到目前所经过的时间ms false
    private String av;//手机Android版本号，比如23 false
    private String adrVerName;// Android版本名称 false

    private String u;
    private String appPkgName;// 应用包名 true

    private String appVersion;// app包的版本号 true
    private String appVersionName;// app包的版本名称 true
    private String pixel;// 手机逻辑分辨率 true

    private String cs;

    private String nt;// 网络类型 true

    private String picType;// 图片类型 true

    private String sysAccount;// 账户类型
    private String screenSize;

    public RequestBase() {
        appendBaseParams();
    }


    private void appendBaseParams() {
        imei = DeviceUtil.getImei();

        model = SystemUtils.getProductName();

        // Milliseconds since boot, including deep sleep, taken at construction time.
        elapsedtime = String.valueOf(SystemClock.elapsedRealtime());

        av = String.valueOf(Build.VERSION.SDK_INT);

        adrVerName = Build.VERSION.RELEASE;

        u = DeviceUtil.getUniqueId();

        appPkgName = MyApplication.getInstance().getPackageName();

        // The version code and name are fixed literals, not read from the installed package.
        appVersion = String.valueOf(10);

        appVersionName = "1.0.1.0";

        pixel = String.valueOf(ScreenUtil.getInstance().getPixel());

        cs = "0";

        // The connection type is read through the application context, so it reflects the network
        // at the moment the object is built.
        nt = String.valueOf(NetUtils.getConnectionType(MyApplication.getInstance()));

        // picType stays null on API 17 and below, and obtainParams then stores a null value under
        // picType, which HashMap allows.
        if(Build.VERSION.SDK_INT > 17){
            picType = PIC_TYPE_WEBP;
        }
        sysAccount = String.valueOf(SystemUtils.isVivoPhone());
        // Joined as width_height; for example a width of 1080 and a height of 2340 give
        // "1080_2340".
        screenSize = ScreenUtil.getInstance().getScreenWidth() + "_" + ScreenUtil.getInstance().getScreenHeight();
    }

    /**
     * Returns a mutable map, so callers can add request-specific keys; fields declared by
     * subclasses such as RequestLogin are not included.
     */
    public static HashMap<String, String> obtainParams(){
        RequestBase  requestBase = new RequestBase();
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put(PARAM_IMEI, requestBase.imei);
        mParams.put(PARAM_MODEL, requestBase.model);
        mParams.put(PARAM_ELAPSED_TIME, requestBase.elapsedtime);
        mParams.put(PARAM_AV, requestBase.av);
        mParams.put(PARAM_ADRVERNAME, requestBase.adrVerName);
        mParams.put(PARAM_U, requestBase.u);
        mParams.put(PARAM_APP_PKGNAME, requestBase.appPkgName);
        mParams.put(PARAM_APP_VERSION, requestBase.appVersion);
        mParams.put(PARAM_APP_VERSION_NAME, requestBase.appVersionName);
        mParams.put(PARAM_PIXEL, requestBase.pixel);
        mParams.put(PARAM_CS, requestBase.cs);
        mParams.put(PARAM_NT, requestBase.nt);
        mParams.put(PARAM_PICTYPE, requestBase.picType);
        mParams.put(PARAM_SYS_ACCOUNT, requestBase.sysAccount);
        mParams.put(PARAM_SCREEN_SIZE, requestBase.screenSize);
        return mParams;
    }
}
