/*
 * Builds the string-to-string parameter maps sent with upgrade-related network requests: system
 * update checks, app update checks, APK downloads and event reports. Every request enters through
 * collectParams, which records the origin code in shared static state and dispatches to a builder
 * for its type. Each builder first runs handleInputParams so the context, package name, version
 * code, version name and APK path are known, then adds type-specific values on top of a
 * device-level base map. That base map is cached in a static field once its imei value passes
 * SystemUtils.isImeiValid, while SIM, network-type and elapsed-time values are read again on every
 * call. Values that are costly to compute come from getTimeCostParam and are also written to a
 * shared-preferences store.
 */
package com.vivo.upgradelibrary.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.upgradelibrary.UpgradeModleConfig;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.sharedpreferences.ModifySharedPreferencesImpl;
import com.vivo.upgradelibrary.sharedpreferences.ModifySharedPreferencesManager;
import com.vivo.upgradelibrary.utils.ApkSignatureUtils;
import com.vivo.upgradelibrary.utils.Device;
import com.vivo.upgradelibrary.utils.FileHelperUtils;
import com.vivo.upgradelibrary.utils.Md5Utils;
import com.vivo.upgradelibrary.utils.NetWorkHelperUtils;
import com.vivo.upgradelibrary.utils.SystemUpdateParamsUtils;
import com.vivo.upgradelibrary.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 *app的升级，需要向服务器传递部分参数，统一参数获取管理类
 *
 *RequestType
 *类型主要有：
 *每个type类型的参数用HashMap<String, String>表示以便拓展相关参数
 *
 *   1、QuerySystemUpdateServer
 *   查询系统更新检测
 *   2、QueryAppUpdateServer
 *   查询app更新检测
 *   3、DownloadApk
 *   下载app
 *   4、BuriedData 埋点信息
 */

public class CollectNetRequestParamsManager {


    public static final String TAG = "CollectNetRequestParams";

    /**无法获取 md5 时的默认值*/
    public static final String ERROR_MD5 = "000000";

    /**每一个类型 请求，根据实际情况，标定一个来源*/
    /**系统更新检测 请求*/
    public static final int ORIGIN_CODE_SYSTEM_QUERY = 0;
    /**App更新检测 请求*/
    public static final int ORIGIN_CODE_QUERY= 1;
    /**App下载 请求*/
    public static final int ORIGIN_CODE_DOWNLOAD = 2;
    /**收到升级*/
    public static final int ORIGIN_CODE_RECEIVE_UPDATE = 10;
    /**确认升级*/
    public static final int ORIGIN_CODE_SURE_UPDATE = 11;
    /**取消升级*/
    public static final int ORIGIN_CODE_CANCEL_UPDATE = 12;
    /**下载完成*/
    public static final int ORIGIN_CODE_DOWNLOAD_SUCCESS = 13;
    /**完成升级*/
    public static final int ORIGIN_CODE_UPDATE_SUCCESS = 14;


    /*针对 type 扩展相应的chemes*/
    public enum RequestType {
        //系统更新检测
        QuerySystemUpdateServer,
        //App更新检测
        QueryAppUpdateServer,
        //App更新下载
        DownloadApk,
        //埋点请求
        BuriedData
    }

    /**initialize 需要*/
    private static Context sContext = null;

    /**应用版本*/
    public static int sVersionCode = -1;
    /**应用版本名称*/
    public static String sVersionName = null;
    /**应用包名*/
    public static String sPkgName = null;

    /**当前启动方式*/
    private static int sCurrentOriginCode = -1;

    /**apk 源存放目录*/
    public static String sPkgSrcDir = null;

    /**基础参数存储*/
    private static Map<String, String> sBaseParams = null;

    /***系统更新检测基础参数存储*/
    private static Map<String, String> sSystemUpdateBaseParams = null;

    /**
     * 对外暴露 需要设置的参数
     * @param versionCode
     */
    public static void setVersionCode(int versionCode) {
        // Values set through this and the other three setters take precedence. getInputParams
        // fills sVersionCode only while it is zero or negative, and fills the three string fields
        // only while they are null or empty.
        sVersionCode = versionCode;
    }

    public static void setVersionName(String versionName) {
        sVersionName = versionName;
    }

    public static void setPackageName(String packageName) {
        sPkgName = packageName;
    }

    /**
     * This path is the file hashed for appMd5 and for the signature digest. If it is left empty
     * and the package lookup also fails, both of those values become ERROR_MD5.
     */
    public static void setPackageSrcDir(String packageSrcDir) {
        sPkgSrcDir = packageSrcDir;
    }

    /**
     * 收集参数的统一入口，根据网络请求类型获取不同类型的参数
     * @param type 请求类型
     * @param context context
     * @return
     */
    public static Map<String, String> collectParams(CollectNetRequestParamsManager.RequestType type, Context context) {
        // Shorthand for the three request types that need no report details. Each type gets its
        // own origin code, with needPatch and isManual both false. BuriedData returns null here;
        // event-report maps are built only through the overloads that take a target version and a
        // button type.
        switch (type) {
            case QuerySystemUpdateServer:
                //版本检测
                return collectParams(
                                     CollectNetRequestParamsManager.RequestType.QuerySystemUpdateServer,
                                     context,
                                     CollectNetRequestParamsManager.ORIGIN_CODE_SYSTEM_QUERY,
                                     false,
                                     false);
            case QueryAppUpdateServer:
                    //版本检测
                    return collectParams(
                                         CollectNetRequestParamsManager.RequestType.QueryAppUpdateServer,
                                         context,
                                         CollectNetRequestParamsManager.ORIGIN_CODE_QUERY,
                                         false,
                                         false);
            case DownloadApk:
                return collectParams(
                                     CollectNetRequestParamsManager.RequestType.DownloadApk,
                                     context,
                                     CollectNetRequestParamsManager.ORIGIN_CODE_DOWNLOAD,
                                     false,
                                     false);
            case BuriedData:
                return null;
        }
        return null;
    }


    /**
     * 个性化埋点方法
     * @param type
     * @param context
     * @param origin
     * @param targetVersionCode
     * @param isManual
     * @param buttonType
     * @return
     */
    public static Map<String, String> collectParams(CollectNetRequestParamsManager.RequestType type,
                                                    Context context,
                                                    int origin,
                                                    int targetVersionCode,
                                                    boolean isManual,
                                                    int buttonType) {
        // Event-report form. needPatch is fixed to false, and the BuriedData path never reads it.
        return collectParams(type, context, origin, targetVersionCode,false, isManual, buttonType);
    }

    /**
     *
     * @param type
     * @param context
     * @param origin
     * @param needPatch
     * @param isManual
     * @return
     */
    public static Map<String, String> collectParams( CollectNetRequestParamsManager.RequestType type,
                                                 Context context,
                                                 int origin,
                                                 boolean needPatch,
                                                 boolean isManual) {
        // Query and download form. targetVersionCode and buttonType both become -1; only the
        // BuriedData path reads them, where they show up as targetVerCode="-1" and level="-1".
        return collectParams(type, context, origin, -1,needPatch, isManual, -1);
    }



    /**
     * 对外公开的收集参数统一入口，根据不同的网络请求类型，进行不同参数的收集
     * @param type  //请求类型
     * @param origin //请求来源
     * @param context
     * @return
     */
    public synchronized static Map<String, String> collectParams(CollectNetRequestParamsManager.RequestType type,
                                                    Context context,
                                                    int origin,
                                                    int targetVersionCode,
                                                    boolean needPatch,
                                                    boolean isManual,
                                                    int buttonType) {

        // The origin is stored before dispatch because the app-update, download and report
        // builders read it from this static field, not from a parameter. The method is
        // synchronized on the class, so a concurrent call cannot overwrite the field in the middle
        // of a build. For example, a download request stores 2, which later appears as origin="2".
        sCurrentOriginCode = origin;

        switch (type) {
            case BuriedData:
                return collectNetBuriedParams(context, targetVersionCode, isManual, buttonType);
            case QueryAppUpdateServer:
                return collectNetRequestParams(context, needPatch, isManual);
            case QuerySystemUpdateServer:
                return collectSystemUpdateRequestParams(context);
            case DownloadApk:
                return collectNetDownloadParams(context);
        }
        // All four enum constants return above, so this null is reached only by a constant that
        // has no case.
        return null;
    }



    /**
     * 系统更新检测
     * @param context
     * @return
     */
    private static Map<String, String> collectSystemUpdateRequestParams(Context context) {

        // Input params must be resolved first, because the base builders read sPkgName,
        // sVersionCode, sVersionName and sPkgSrcDir from static state.
        handleInputParams(context);
        return getSystemUpdateParams_Version_1(getMap());
    }


    /**
     * 应用更新检测
     * @param context
     * @return
     */
    private static Map<String, String> collectNetRequestParams(Context context, boolean needPatch, boolean isManual) {

        //处理入参
        handleInputParams(context);
        // The fresh empty map from getMap() is dropped whenever a cached base map exists; the
        // builder then works on a copy of that cache.
        return getAppUpdateParams_Version_2(getMap(), needPatch, isManual);
    }


    /**
     * 应用下载
     * @param context
     * @return
     */
    private static Map<String, String> collectNetDownloadParams(Context context) {
        handleInputParams(context);
        return getAppDownloadParams_Version_2(getMap());
    }


    /**
     * 埋点接口
     * @param context
     * @return
     */
    private static Map<String, String> collectNetBuriedParams(Context context, int targetVersionCode, boolean isManual, int buttonType) {

        handleInputParams(context);
        return getBuriedParams(getMap(), targetVersionCode, isManual, buttonType);
    }



    //====================   帮助方法   =======================
    public static Map<String, String> getMap() {
        // Always returns a new HashMap: an empty one for null, otherwise a shallow copy. Because
        // of this, the static caches and the maps handed to callers are never the same instance.
        return getMap(null);
    }


    public static Map<String, String> getMap(Map<String, String> map) {

        if (null == map) {
            return new HashMap<String, String>();
        }
        return new HashMap<String, String>(map);
    }


    /**********************************************************************************************/
    //
    //
    //                   处理出入参
    //
    //
    /**********************************************************************************************/
    private synchronized static void handleInputParams(Context context) {

        /*获取context*/
        if (context == null && sContext == null) {
            // Thrown only when no context has ever been supplied. Once sContext is cached, later
            // calls may pass null.
            throw new IllegalArgumentException("context can't be null");
        }

        if (sContext == null) {
            // Holds the application context, not the caller's, and is assigned only once; contexts
            // passed on later calls are ignored.
            sContext = context.getApplicationContext();
        }

        // Skips the PackageManager lookup once all four values are usable: a positive version code
        // and a non-empty version name, package name and source dir.
        if (check()) {
            return;
        }

        /*入参初始化*/
        getInputParams();

    }


    /**
     * get Input params,such as:
     * versionCode versionName packgeName srcDir
     */
    private static void getInputParams() {

        LogPrinter.print(TAG, "getInputParams");

        PackageInfo info = null;
        // Looks up this process's own package. Any failure is only logged and leaves the missing
        // fields unset, so check() stays false and the lookup is tried again on the next call.
        try {
            info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);

        } catch (Throwable t) {
            Log.e(TAG, "getInputParams info error ", t);
        }

        if (null == info) {
            return;
        }

        // Each field is filled only if it is still unset, so values from the public setters are
        // kept.
        if (TextUtils.isEmpty(sPkgName)) {
            sPkgName = info.packageName;
        }

        if (sVersionCode <= 0) {
            sVersionCode = info.versionCode;
        }

        //versionName
        if (TextUtils.isEmpty(sVersionName)) {
            sVersionName = info.versionName;
        }

        //pkgSrcDir
        if (null != info.applicationInfo) {
            if (TextUtils.isEmpty(sPkgSrcDir) ) {
               // sourceDir is the installed APK path; getTimeCostParam and getApkMd5 later hash
               // it.
               sPkgSrcDir = info.applicationInfo.sourceDir;
            }
        }
    }


    /***********************************************************************************************
     *
     *
     *                        参数统一入口，普通参数，组合参数
     *
     *
     ***********************************************************************************************/

    /**
     * 系统更新检测接口参数版 1.0
     * @param map
     * @return
     */
    private static Map<String ,String> getSystemUpdateParams_Version_1(Map<String, String> map) {

        final NetRequestParams.SYSTEM_REQ_PARAM_V1_0 params = new NetRequestParams.SYSTEM_REQ_PARAM_V1_0();


        // The result may be a copy of the cached system base map, in which case the map passed in
        // is dropped. The keys put below are added on each call and never cached, because caching
        // happens inside getBaseSystemUpdateParams before they are added.
        map = getBaseSystemUpdateParams(map, params);

        //language
        map.put("language", SystemUpdateParamsUtils.getLanguage());

        //nt 网络类型
        map.put("nt", NetWorkHelperUtils.getConnectionTypeName(sContext));

        //sf
        map.put("sf", Integer.toString(SystemUpdateParamsUtils.getSettingInt(sContext, "sf", 0)));

        // Device.getNetInfo is called only when Device.getNetState returns false, and always
        // before the SIM fields below are read.
        if (!Device.getNetState(sContext)) {
            Device.getNetInfo(sContext);
        }

        //st1 --- sim卡1 加载时间
        map.put("st1", Long.toString(Device.getSimTime1(sContext)));

        //sn1 -----sim卡序列号 IccId
        map.put("sn1", Device.getSimId1(sContext));

        //st2 ---- sim卡2 加载时间
        map.put("st2", Long.toString(Device.getSimTime2(sContext)));

        //sn2 ----sim卡2 序列号 IccId
        map.put("sn2", Device.getSimId2(sContext));

        //ms
        map.put("ms", Integer.toString(Device.getSimMode(sContext)));

        //elapsedTime
        map.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));

        //如下参数不在系统基础参数中，属于系统服务的特定需求， country
        map.put("country", Locale.getDefault().getCountry());
        //返回
        return map;
    }



    /**
     * 应用更新检测接口参数 2.0

     * @param map
     * @return
     */
    private static Map<String, String> getAppUpdateParams_Version_2(Map<String, String> map,
                                                                    boolean needPatch,
                                                                    boolean isManual) {

        final NetRequestParams.REQ_PARAM_V2_0 params = new NetRequestParams.REQ_PARAM_V2_0();
        final UpgradeModleConfig.PreferencesProperity properity = UpgradeModleConfig.getInstance().PREFERENCES_PROPERITIES;

        // Only the app's own MD5 key is requested. getSharedProperties recomputes it by hashing
        // the file at sPkgSrcDir on every app update check.
        Map<String, String> sPreferencesProperity = new HashMap<String, String>();
        sPreferencesProperity.put("vivo_upgrade_pref_app_self_md5", null);
        getSharedProperties(sPreferencesProperity);

         // Fills device and version fields, either fresh or from a copy of the cache. Because the
         // cache is copied, the request-specific keys put below never change it.
         map = getBaseAppUpdateParams(map, params);

        if (!Device.getNetState(sContext)) {
            Device.getNetInfo(sContext);
        }

        //参数填充
         /*st1 --- sim卡1 加载时间*/
        map.put("st1", Long.toString(Device.getSimTime1(sContext)));
         /*sn1 -----sim卡序列号 IccId*/
        map.put("sn1", Device.getSimId1(sContext));
         /*st2 ---- sim卡2 加载时间*/
        map.put("st2", Long.toString(Device.getSimTime2(sContext)));
         /*sn2 ----sim卡2 序列号 IccId*/
        map.put("sn2", Device.getSimId2(sContext));
         /*ms*/
        map.put("ms", Integer.toString(Device.getSimMode(sContext)));


        /*pkgName 包名*/
        map.put("pkgName", sPkgName);
        /*origin 请求来源*/
        map.put("origin", Integer.toString(sCurrentOriginCode));
        /*supPatch 是否支持增量升级*/
        map.put("supPatch", needPatch ? "1" : "0");
        /*appMd5*/
        map.put("appMd5", sPreferencesProperity.get("vivo_upgrade_pref_app_self_md5"));
        /*是否手动检测*/
        map.put("manual", isManual ? "1" : "0");

         /*如下参数不在系统基础参数中，属于系统服务的特定需求， locale country  */
        map.put("locale", Locale.getDefault().getLanguage());
        map.put("country", Locale.getDefault().getCountry());
        // Adds elapsedtime and nt as the final step.
        return getLastCommonChangeableParams(map, params);
    }


    /**
     * 应用下载 app download

     * @param map
     * @return
     */
    private static Map<String ,String> getAppDownloadParams_Version_2(Map<String, String> map) {

        final NetRequestParams.REQ_PARAM_V2_0 params = new NetRequestParams.REQ_PARAM_V2_0();
        // Download requests reuse the same base map as update checks, but add only origin, locale
        // and country: no SIM fields, pkgName, manual or appMd5.
        final Map<String, String> output = getBaseAppUpdateParams(map, params);

        /*origin*/
        output.put("origin", Integer.toString(sCurrentOriginCode));

        /*locale*/
        output.put("locale", Locale.getDefault().getLanguage());
        /*country*/
        output.put("country", Locale.getDefault().getCountry());
        return getLastCommonChangeableParams(output, params);
    }




    /**
     * 基础参数
     * @param map
     * @param params
     * @return
     */
    private static Map<String, String> getBaseAppUpdateParams(Map<String, String> map, final NetRequestParams.REQ_PARAM_V2_0 params) {

        // On a cache hit this returns a copy and ignores both arguments. Device fields are rebuilt
        // on every call until an imei passes SystemUtils.isImeiValid, and are served from
        // sBaseParams after that.
        Map<String, String> baseParamsMap = getBaseParamsMap();

        if (null != baseParamsMap) {
            return baseParamsMap;
        }

        if (null == map) {
            map = getMap();
        }

        //get shared preferences
        final UpgradeModleConfig.PreferencesProperity properity = UpgradeModleConfig.getInstance().PREFERENCES_PROPERITIES;

        // Three keys are requested: emmc id, signature MD5 and IMEI. Each is recomputed by
        // getTimeCostParam and written to preferences before it is used here.
        final Map<String, String> sPreferencesProperity = new HashMap<String, String>();
        sPreferencesProperity.put("vivo_upgrade_pref_emmc_id", null);
        sPreferencesProperity.put("vivo_upgrade_pref_apk_signature_md5", null);
        sPreferencesProperity.put("vivo_upgrade_pref_model_imei", null);
        getSharedProperties(sPreferencesProperity);


        //填充参数
        map.put("model", SystemUtils.getProductName());
        //romVersion
        map.put("romVersion",  SystemUtils.getRomVersion());
        //emmcid
        map.put("e", sPreferencesProperity.get("vivo_upgrade_pref_emmc_id"));

        /*****************header begin***********************/
        /*imei*/
        map.put("imei", sPreferencesProperity.get("vivo_upgrade_pref_model_imei"));
        //av
        map.put("av", Integer.toString(Build.VERSION.SDK_INT));
        //an
        map.put("an", Build.VERSION.RELEASE);
        //ssv
        map.put("ssv", sPreferencesProperity.get("vivo_upgrade_pref_apk_signature_md5"));
        //versionName
        map.put("versionName", sVersionName);
        //sdkVersion
        map.put("sdkVersion", Integer.toString(406));
        /*****************header end***********************/

        //versionCode
        map.put("versionCode", Integer.toString(sVersionCode));



        // Caching waits for a valid IMEI, so an invalid or missing value is never stored and later
        // calls try again. saveBaseParamsMap stores a copy, so the keys callers add to this
        // returned map afterwards do not reach the cache.
        if (SystemUtils.isImeiValid(map.get("imei"))) {
            saveBaseParamsMap(map);
        }

        return map;
    }


    /**
     * 系统更新检测基础参数
     * @param map
     * @param params
     * @return
     */
    private static Map<String, String> getBaseSystemUpdateParams(Map<String, String> map,
                                                                 NetRequestParams.SYSTEM_REQ_PARAM_V1_0 params) {

        // The same cache-first rule as getBaseAppUpdateParams, but using a separate static cache.
        Map<String, String> baseParams = getSystemUpdateBaseParamsMap();

        if (null != baseParams) {
            return baseParams;
        }

        if (null == map) {
            map = getMap();
        }

        if (params == null) {
            params = new NetRequestParams.SYSTEM_REQ_PARAM_V1_0();
        }

        /*获取pref*/
        final UpgradeModleConfig.PreferencesProperity property = UpgradeModleConfig.getInstance().PREFERENCES_PROPERITIES;
        final Map<String, String> sPreferencesProperty = new HashMap<String, String>();
        sPreferencesProperty.put("vivo_upgrade_pref_emmc_id", null);
        sPreferencesProperty.put("vivo_upgrade_pref_model_imei", null);
        getSharedProperties(sPreferencesProperty);


        //填充参数
        //an
        map.put("an", Build.VERSION.RELEASE);

        //av
        map.put("av", Integer.toString(Build.VERSION.SDK_INT));


        //appName
        map.put("appName", sPkgName);
        //app_version
        map.put("app_version", Integer.toString(sVersionCode));
        //verCode
        map.put("verCode", Integer.toString(sVersionCode));
        //verName
        map.put("verName", sVersionName);
        //model
        map.put("model", SystemUtils.getProductName());
        //public_model
        map.put("public_model", SystemUtils.getProductName());
        //cs
        map.put("cs", NetRequestParams.SYSTEM_UPDATE_SOURCE);
        //pictype
        map.put("pictype", NetRequestParams.SYSTEM_UPDATE_PIC_TYPE);
        //pflag
        map.put("pflag", Integer.toString(NetRequestParams.SYSTEM_UPDATE_PROTOCAL_VERSION));
        //density
        map.put("density", SystemUpdateParamsUtils.getScreenDensityString(sContext));
        /*****************header***********************/
        /*e*/
        map.put("e", sPreferencesProperty.get("vivo_upgrade_pref_emmc_id"));
        /*emmcid*/
        map.put("emmcid", sPreferencesProperty.get("vivo_upgrade_pref_emmc_id"));
        //imei
        map.put("imei", sPreferencesProperty.get("vivo_upgrade_pref_model_imei"));
        //proName
        map.put("proName", SystemUpdateParamsUtils.getProName());
        //screensize
        map.put("screensize", SystemUpdateParamsUtils.getScreenSize(sContext));
        //sdkVer
        map.put("sdkVer", Integer.toString(406));
        //sysVersion
        map.put("sysVersion", SystemUpdateParamsUtils.getSysVersion());
        //radiotype
        map.put("radiotype", SystemUpdateParamsUtils.getRadioType());
        /*****************header***********************/

        if (SystemUtils.isImeiValid(map.get("imei"))) {
            // The system base map is held apart from the app base map because their keys differ;
            // for example, this one has verCode, emmcid and screensize, while the app one has
            // versionCode and ssv.
            saveSystemUpdateBaseParamsMap(map);
        }


        return map;
    }


    /**
     *
     * 埋点接口 buriedData
     * @param map
     * @return
     */
    private static Map<String, String> getBuriedParams(Map<String, String> map, int versionCode, boolean isManual, int buttonId) {

        final NetRequestParams.REQ_PARAM_V2_0 params = new NetRequestParams.REQ_PARAM_V2_0();
        // The report map is the app base map plus pkgName, targetVerCode, manual, origin, level,
        // locale and country. If BuriedData is sent through the five-argument overload,
        // targetVerCode and level are both "-1".
        final Map<String, String> output = getBaseAppUpdateParams(map, params);
        //pkgName
        output.put("pkgName", sPkgName);
        //那个版本的 targetVerCode
        output.put("targetVerCode", Integer.toString(versionCode));

       /*是否手动检测*/
        output.put("manual", isManual ? "1" : "0");

        /*当前请求来源*/
        output.put("origin", Integer.toString(sCurrentOriginCode));


        /*按钮的点击 按钮为 app 升级通知,级别*/
        output.put("level", Integer.toString(buttonId));

        /*如下参数不在系统基础参数中，属于系统服务的特定需求， locale country  */
        output.put("locale", Locale.getDefault().getLanguage());
        output.put("country", Locale.getDefault().getCountry());


        return getLastCommonChangeableParams(output, params);
    }


    /**
     * 最后变化参数实时获取（elapsedtime---开机到目前时间 ,nt ---网络类型）
     *
     * @param params
     * @return
     */
    private static Map<String, String> getLastCommonChangeableParams(Map<String, String> output, final NetRequestParams.REQ_PARAM_V2_0 params) {

        // Both callers pass a map from getBaseAppUpdateParams, which does not return null there,
        // so this guard matters only for other callers.
        if (null == output) {
             return null;
        }

        // elapsedRealtime counts milliseconds since boot, including deep sleep.
        output.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));

        output.put("nt", NetWorkHelperUtils.getConnectionTypeName(sContext));
        return output;
    }


    /**
     * 获取属性值，计算后写入 preferences
     *
     * @param
     * @return
     */
    private static void getSharedProperties(Map<String, String> map) {

        // An empty or null map returns without opening the preferences store or committing.
        if (null == map || map.isEmpty()) {
            return;
        }

        ModifySharedPreferencesImpl prefs = ModifySharedPreferencesManager.getInstance().get("vivo_upgrade_prefs");

        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {

            final String key = iterator.next().getKey();
            String value = null;

            // value starts as null, so this branch runs for every key. Nothing is read back from
            // preferences: each value is recomputed and stored.
            if (TextUtils.isEmpty(value)) {
                value = getTimeCostParam(key);
                prefs.putStringValue(key, value);
            }

            LogPrinter.print(TAG, "getSharedProperties", "key:",key, "value:", value);
            // Replacing the value of an existing key is not a structural change, so it does not
            // disturb the running entry iterator. The results reach the caller through this same
            // map.
            map.put(key, value);
        }

        // A single commit after all puts writes every key together.
        prefs.commit();

        return ;
    }


    /**
     * 计算需要消耗时间的参数，如md5 计算的参数
     * @param key
     * @return
     */
    private static String getTimeCostParam(String key) {

        final UpgradeModleConfig.PreferencesProperity properity = UpgradeModleConfig.getInstance().PREFERENCES_PROPERITIES;

        LogPrinter.print(TAG, "getTimeCostParam", "paramName:", key);

        /*emmcID*/
        if ("vivo_upgrade_pref_emmc_id".equals(key)) {

            return SystemUtils.getUfsid();
        }
          /*apkSig*/
        else if ("vivo_upgrade_pref_apk_signature_md5".equals(key)) {

            // With no APK path, the file is not read and ERROR_MD5 is returned.
            if (TextUtils.isEmpty(sPkgSrcDir)) {
                return ERROR_MD5;
            }

            // String concatenation turns a null digest into the text "null" instead of a null
            // value.
            return "" + ApkSignatureUtils.getSignaturesMd5HashFromApk(sPkgSrcDir);
        }
         /*imei*/
        else if ("vivo_upgrade_pref_model_imei".equals(key)) {
            return SystemUtils.getImei(sContext);
        }
         /*app md5*/
        else if ("vivo_upgrade_pref_app_self_md5".equals(key)) {
            return getApkMd5();
        }
        // An unrecognized key yields null, which getSharedProperties still stores under that key.
        return null;
    }


    /**
     * apk MD5
     * @return
     */
    private static String getApkMd5() {

        // Same fallback as the signature key: an empty path gives ERROR_MD5; otherwise the whole
        // APK file is hashed.
        if (TextUtils.isEmpty(sPkgSrcDir)) {
            return ERROR_MD5;
        }

        return Md5Utils.calculateMdFive(sPkgSrcDir);

    }

    @SuppressWarnings("unused")
    private static String getEmmcIdString() {
        String emmcid = null;

        /*get from "/sys/block/mmcblk0/device/cid"; delete space when value is available*/
        try {
            // Text read from the first path is only trimmed; only text read from the fallback path
            // is replaced by the decimal form of its String.hashCode.
            emmcid = FileHelperUtils.readTextFile(new File("/sys/block/mmcblk0/device/cid"), 0, null).trim();
        } catch (IOException e) {

            /*"/sys/block/mmcblk0/device/cid" 读取出错，从 "/sys/ufs/ufsid" 获取*/
            try {
                emmcid = FileHelperUtils.readTextFile(new File("/sys/ufs/ufsid"), 0, null).trim();
                if (!TextUtils.isEmpty(emmcid)) {
                    emmcid = String.valueOf(emmcid.hashCode());
                }
            } catch (IOException e1) {
                // If both reads fail, the method returns null.
                e1.printStackTrace();
            }
        }
        return emmcid;
    }


    /**
     *
     * 将为空的参数填充成为 “null”
     * @param source
     */
    private static void convertNullToString(Map<String, String> source) {
        if (null == source) {
            return;
        }

        //遍历
        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Null and empty values both become the four-letter text "null". setValue edits the
            // entry in place, which entry iteration allows.
            if (TextUtils.isEmpty(entry.getValue())) {
                entry.setValue("null");
            }
        }
    }


    /**
     * 基础参数 base params
     * @return
     */

    private static Map<String, String> getBaseParamsMap() {
        // Returns a copy of the cache, or null to mean nothing is cached yet; callers test for
        // null to choose between a rebuild and the cached values.
        Map<String, String> params = null;
        if (sBaseParams != null) {
            params = getMap(sBaseParams);
        }

        return params;
    }

    private static void saveBaseParamsMap(Map<String, String> map) {
        if (null == map) {
            // Passing null clears the cache, so the next call rebuilds the base params.
            sBaseParams = null;
            return;
        }

        sBaseParams = getMap(map);
    }

    /**
     * 系统更新检测 基础参数
     * @return
     */
    private static Map<String, String> getSystemUpdateBaseParamsMap() {
        Map<String, String> params = null;
        if (sSystemUpdateBaseParams != null) {
            params = getMap(sSystemUpdateBaseParams);
        }

        return params;
    }

    private static void saveSystemUpdateBaseParamsMap(Map<String, String> map) {
        if (null == map) {
            sSystemUpdateBaseParams = null;
            return;
        }

        sSystemUpdateBaseParams = getMap(map);
    }

    private static boolean check() {
        // True only when all four input values are usable. A version code of 0 or -1, or any empty
        // string, sends handleInputParams back to the PackageManager.
        return sVersionCode > 0 && !TextUtils.isEmpty(sVersionName) && !TextUtils.isEmpty(sPkgName) && !TextUtils.isEmpty(sPkgSrcDir) ? true : false;
    }


    /**
     * The class has only static members, so it is never instantiated.
     */
    private CollectNetRequestParamsManager() {
    }
}
