/*
 * Holds the query-parameter key strings and a few default values used when building update-check
 * requests. The outer class cannot be instantiated and its static fields hold the defaults. Each
 * of the two nested classes holds one set of key names as final instance fields, so a caller reads
 * a key through an instance of that nested class. Several keys, such as "ms", "nt", "imei" and
 * "locale", use the same string in both sets, while others differ, for example "versionCode" in
 * one set and "verCode" in the other.
 */
package com.vivo.upgradelibrary.network;

/**
 * @desc :  用于联网请求时参数的一些定义
 */
public class NetRequestParams {
    /**
     * These four defaults are public static but not final, so any code can reassign them at
     * runtime and later readers see the new value; they are not compile-time constants and are not
     * inlined into callers.
     */
    public static int SYSTEM_UPDATE_PROTOCAL_VERSION = 1;
    public static int MAIN_SIM_DEF_VALUE = -3;
    public static String SYSTEM_UPDATE_SOURCE = "0";
    public static String SYSTEM_UPDATE_PIC_TYPE = "webp";

    /**
     * Private so the outer class is never instantiated; the nested classes keep their implicit
     * public constructors and are created directly.
     */
    private NetRequestParams() {
    }

    /**
     * Key names for the set labelled version 2.0. Each field is a final instance field rather than
     * static, so reading one needs an object, e.g. new REQ_PARAM_V2_0().REQ_PARAM_V2_0_MAIN_SIM
     * yields "ms". Editing a string here changes the parameter name that goes into the request.
     */
    public static class REQ_PARAM_V2_0 {
        public final String REQ_PARAM_V2_0_MAIN_SIM = "ms";
        public final String REQ_PARAM_V2_0_SIM1_NAME = "sn1";
        public final String REQ_PARAM_V2_0_SIM1_TIME = "st1";
        public final String REQ_PARAM_V2_0_SIM2_NAME = "sn2";
        public final String REQ_PARAM_V2_0_SIM2_TIME = "st2";
        public final String REQ_PARAM_V2_0_MODEL_TYPE = "model";
        public final String REQ_PARAM_V2_0_ROM_VERSION = "romVersion";
        public final String REQ_PARAM_V2_0_ELAPSED_TIME = "elapsedtime";
        public final String REQ_PARAM_V2_0_MIEI_CODE = "imei";
        public final String REQ_PARAM_V2_0_ORIGIN_CODE = "origin";
        public final String REQ_PARAM_V2_0_NETWORK_TYPE = "nt";
        public final String REQ_PARAM_V2_0_ANDROID_VERSION = "av";
        public final String REQ_PARAM_V2_0_ANDROID_NAME = "an";
        public final String REQ_PARAM_V2_0_SIGNATURE_MD5 = "ssv";
        public final String REQ_PARAM_V2_0_E_CID = "e";
        public final String REQ_PARAM_V2_0_APP_VERSION_NAME = "versionName";
        public final String REQ_PARAM_V2_0_PATCH_UPGRADE = "supPatch";
        public final String REQ_PARAM_V2_0_PACKAGE_NAME = "pkgName";
        public final String REQ_PARAM_V2_0_VERSION_CODE = "versionCode";
        public final String REQ_PARAM_V2_0_APP_MD5 = "appMd5";
        public final String REQ_PARAM_V2_0_CHECK_MANUAL = "manual";
        public final String REQ_PARAM_V2_0_SDK_VERSION = "sdkVersion";
        public final String REQ_PARAM_V2_0_TARGET_VERSION = "targetVerCode";
        public final String REQ_PARAM_V2_0_UPGRADE_LEVEL = "level";
        public final String REQ_PARAM_V2_0_JAR_VERSION = "sv";
        public final String REQ_PARAM_V2_0_LOCALE = "locale";
        public final String REQ_PARAM_V2_0_COUNTRY = "country";
    }

    /**
     * Key names for the system set labelled version 1.0, read the same way through an instance. It
     * has separate "e" and "emmcid" keys and both "model" and "public_model", and its SDK key is
     * "sdkVer" where the 2.0 set uses "sdkVersion".
     */
    public static class SYSTEM_REQ_PARAM_V1_0 {
        public final String SYSTEM_REQ_PARAM_V1_0_SDK_VERSION = "sdkVer";
        public final String SYSTEM_REQ_PARAM_V1_0_SYS_VERSION = "sysVersion";
        public final String SYSTEM_REQ_PARAM_V1_0_MAIN_SIM = "ms";
        public final String SYSTEM_REQ_PARAM_V1_0_SIM_COUNT = "sf";
        public final String SYSTEM_REQ_PARAM_V1_0_SIM1_NAME = "sn1";
        public final String SYSTEM_REQ_PARAM_V1_0_SIM1_TIME = "st1";
        public final String SYSTEM_REQ_PARAM_V1_0_SIM2_NAME = "sn2";
        public final String SYSTEM_REQ_PARAM_V1_0_SIM2_TIME = "st2";
        public final String SYSTEM_REQ_PARAM_V1_0_NETWORK_TYPE = "nt";
        public final String SYSTEM_REQ_PARAM_V1_0_PIC_TYPE = "pictype";
        public final String SYSTEM_REQ_PARAM_V1_0_SOURCE = "cs";
        public final String SYSTEM_REQ_PARAM_V1_0_APP_NAME = "appName";
        public final String SYSTEM_REQ_PARAM_V1_0_VERSION_CODE = "verCode";
        public final String SYSTEM_REQ_PARAM_V1_0_APP_VERSION = "app_version";
        public final String SYSTEM_REQ_PARAM_V1_0_VERSION_NAME = "verName";
        public final String SYSTEM_REQ_PARAM_V1_0_PRO_NAME = "proName";
        public final String SYSTEM_REQ_PARAM_V1_0_PFLAG = "pflag";
        public final String SYSTEM_REQ_PARAM_V1_0_ANDROID_VER = "av";
        public final String SYSTEM_REQ_PARAM_V1_0_ANDROID_NAME = "an";
        public final String SYSTEM_REQ_PARAM_V1_0_E_CID_E = "e";
        public final String SYSTEM_REQ_PARAM_V1_0_E_CID_EMMCID = "emmcid";
        public final String SYSTEM_REQ_PARAM_V1_0_MIEI_CODE = "imei";
        public final String SYSTEM_REQ_PARAM_V1_0_LANGUAGE = "language";
        public final String SYSTEM_REQ_PARAM_V1_0_ELAPSED_TIME = "elapsedtime";
        public final String SYSTEM_REQ_PARAM_V1_0_SCREEN_SIZE = "screensize";
        public final String SYSTEM_REQ_PARAM_V1_0_DENSITY = "density";
        public final String SYSTEM_REQ_PARAM_V1_0_MODEL = "model";
        public final String SYSTEM_REQ_PARAM_V1_0_MODEL_TYPE_PUBLIC = "public_model";
        public final String SYSTEM_REQ_PARAM_V1_0_RADIO_TYPE = "radiotype";
        public final String SYSTEM_REQ_PARAM_V1_0_LOCALE = "locale";
        public final String SYSTEM_REQ_PARAM_V1_0_COUNTRY = "country";
    }
}
