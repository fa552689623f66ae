/*
 * Turns upgrade-check server responses into plain result objects. parseData can first decrypt the
 * payload with SecurityCipher, then it dispatches on the request type. App-update queries fill an
 * AppUpdateInfo from a retcode/data JSON layout, and system-update queries fill a SystemUpdateInfo
 * from flat keys. For app updates the server retcode is mapped to an internal stat, and the
 * compact "patch" string is split into numeric PatchProperty fields. JSON errors are logged and
 * leave the object partly filled, while empty input, decryption failure and unhandled request
 * types return null.
 */
package com.vivo.upgradelibrary.network;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.hybrid.game.cardsdk.JsonParserUtils;
import com.vivo.security.SecurityCipher;
import com.vivo.upgradelibrary.log.LogPrinter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级数据的JSON解析
 */
public class JsonPraserManager {

    private final static String TAG = "JsonPraserManager";

    /**
     * This is the retcode value that counts as success; any other value makes stat 300.
     */
    private static final int TOP_RETURN_CODE_SUCCESS = 0;

    public static class ParserFields_Version_1 {

        public final String UPDATE_STAT = "stat";
        public final String UPDATE_SIZE = "size";
        public final String UPDATE_MSG = "msg";
        public final String UPDATE_MD5 = "md5";
        public final String UPDATE_VERSION = "version";
        public final String UPDATE_VERCODE = "vercode";
        public final String UPDATE_FILENAME = "filename";
        public final String UPDATE_ADDTIME = "addTime";
        public final String UPDATE_DES = "description";
        public final String UPDATE_DURL = "durl";
        public final String UPDATE_LEVEL = "level";
        public final String UPDATE_LOWMD5 = "lowMd5";
        /** 是否是静默更新 */
        public final String UPDATE_MODE = "mode";
        /** 增量更新 */
        public final String UPDATE_PATCH_MD5 = "patchMd5";
        public final String UPDATE_PATCH_SIZE = "patchSize";
        public final String UPDATE_PATCH_URL = "patchUrl";
        public final String UPDATE_PATCH_FILENAME = "patchFilename";
        /**添加版本升级日志打印开关*/
        public final String UPDATE_LOG_SWITCH = "logswitch";
        public final String UPDATE_SEND_CONTENT = "sendContent";
        public final String UPDATE_SEND_TITLE = "sendTitle";
        /** 添加开关控制检查更新的间隔，命令用gap */
        public final String UPDATE_CHECK_INTERVAL = "gap";
    }

    /**
     * Key names for the layout read by praseQueryUpgradeData_Version_2: retcode and message at the
     * top level, with the update details nested under "data". The keys are instance fields, so the
     * parser creates an instance to read them.
     */
    public static class ParserFields_Version_2 {
        public final String UPDATE_RET = "retcode";
        public final String UPDATE_MSG = "message";
        public final String UPDATE_DATA = "data";
        public final String UPDATE_FILENAME = "pkgName";
        public final String UPDATE_VERCODE = "versionCode";
        public final String UPDATE_VERSION = "versionName";
        public final String UPDATE_DURL = "downloadUrl";
        /** 增量更新 */
        public final String UPDATE_PATCH = "patch";
        public final String UPDATE_SIZE = "apkSize";
        public final String UPDATE_MD5 = "apkMd5";
        public final String UPDATE_PATCH_SIZE = "patchSize";
        public final String UPDATE_PATCH_MD5 = "patchMd5";
        public final String UPDATE_LEVEL = "level";
        public final String UPDATE_SEND_CONTENT = "notifyContent";
    }

    /**
     * These keys match the string literals that parseQuerySystemUpgradeData reads.
     */
    public static class ParserFields_System_Update_Version_1 {
        public final String SYSTEM_UPDATE_CODE = "stat";
        public final String SYSTEM_UPDATE_APP_NAME = "appName";
        public final String SYSTEM_UPDATE_VER_NAME = "verName";
        public final String SYSTEM_UPDATE_VER_CODE = "verCode";
        public final String SYSTEM_UPDATE_INSTRUCTION = "instruction";
        public final String SYSTEM_UPDATE_URL = "url";
    }

    /**
     * 设置统一入口，解析所有数据
     * @param useEncyptType 是否使用加密数据请求
     */
    public static Object parseData(Context context, CollectNetRequestParamsManager.RequestType requestType, String jsonData, final boolean useEncyptType) {
        LogPrinter.print(TAG, "parseData RequestType>>", requestType, ", shouldEncrypt = ", useEncyptType);
        // With encryption off, the text goes straight to the parser unchanged.
        if (!useEncyptType) {
            return parseData(requestType, jsonData);
        }
        try {
            //解密数据
            SecurityCipher cipher = new SecurityCipher(context.getApplicationContext());
            jsonData = cipher.decodeString(jsonData);
            return parseData(requestType, jsonData);
        } catch (Throwable e) {
            LogPrinter.print(TAG, "decrypt data error", e);
            return null;
        }
    }

    public static Object parseData(CollectNetRequestParamsManager.RequestType requestType, String jsonData) {
        LogPrinter.print(TAG, "parseData RequestType>>", requestType);
        // Null or empty text returns null before any JSON work, so callers must handle null apart
        // from a result object that carries an error stat.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        // Request types other than the two handled cases fall through to a null result.
        switch (requestType) {
            //增量更新，全量更新都用这个
            case QueryAppUpdateServer:
                return parseQueryUpgradeData(jsonData);
            //系统升级
            case QuerySystemUpdateServer:
                return parseQuerySystemUpgradeData(jsonData);
        }
        return null;
    }

    private static AppUpdateInfo parseQueryUpgradeData(
            String jsonData) {
        LogPrinter.print(TAG, "parseQueryUpgradeData");
        // A fresh object with stat -1 is returned even if parsing fails part-way, so callers read
        // stat instead of testing for null.
        AppUpdateInfo updateInfo = new AppUpdateInfo();
        praseQueryUpgradeData_Version_2(updateInfo, jsonData);
        return updateInfo;
    }

    private static SystemUpdateInfo parseQuerySystemUpgradeData(String jsonData) {
        LogPrinter.print(TAG, "parseQuerySystemUpgradeData");
        SystemUpdateInfo systemUpdateInfo = new SystemUpdateInfo();
        try {
            JSONObject root = new JSONObject(jsonData);
            systemUpdateInfo.stat = JsonParserUtils.getInt("stat", root);
            systemUpdateInfo.appName = JsonParserUtils.getRawString("appName", root);
            systemUpdateInfo.verName = JsonParserUtils.getRawString("verName", root);
            systemUpdateInfo.verCode = JsonParserUtils.getInt("verCode", root);
            systemUpdateInfo.instruction = JsonParserUtils.getRawString("instruction", root);
            systemUpdateInfo.url = JsonParserUtils.getRawString("url", root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return systemUpdateInfo;
    }


    /**
     * 解析2.0的版本升级数据
     */
    public static void praseQueryUpgradeData_Version_2(AppUpdateInfo updateInfo, String content) {
        ParserFields_Version_2 parameter = new ParserFields_Version_2();
        try {
            JSONObject jo = new JSONObject(content);

            // The retcode is read first, and the message is stored whether the call succeeded or
            // failed.
            updateInfo.stat = JsonParserUtils.getInt(parameter.UPDATE_RET, jo);
            updateInfo.msg = JsonParserUtils.getRawString(parameter.UPDATE_MSG, jo);

            LogPrinter.print(TAG, "praseQueryUpgradeData_Version_2", "state>>", updateInfo.stat);
            // For example, a retcode of 5 sets stat to 300 and returns without reading "data".
            if (updateInfo.stat != TOP_RETURN_CODE_SUCCESS) {
                /** 服务器响应错误 */
                updateInfo.stat = 300;
                LogPrinter.print(TAG, "praseQueryUpgradeData_Version_2", "server failed");
                return;
            }
            /** 服务器检测成功 */
            updateInfo.stat = 210;
            JSONObject hd = JsonParserUtils.getObject(parameter.UPDATE_DATA, jo);

            // If "data" is missing, stat becomes 200 and every update field keeps its default.
            if (hd == null) {
                /**
                 * 没得到升级数据，认为是检查更新无效
                 */
                updateInfo.stat = 200;
                return;
            }

            updateInfo.filename = JsonParserUtils.getRawString(parameter.UPDATE_FILENAME, hd);
            updateInfo.vercode = JsonParserUtils.getInt(parameter.UPDATE_VERCODE, hd);
            updateInfo.vername = JsonParserUtils.getRawString(parameter.UPDATE_VERSION, hd);
            updateInfo.durl = JsonParserUtils.getRawString(parameter.UPDATE_DURL, hd);
            // patch must be stored before addPatchProperty runs, because that method parses
            // updateInfo.patch into patchProperties.
            updateInfo.patch = JsonParserUtils.getRawString(parameter.UPDATE_PATCH, hd);
            addPatchProperty(updateInfo);
            updateInfo.size = JsonParserUtils.getInt(parameter.UPDATE_SIZE, hd);
            updateInfo.md5 = JsonParserUtils.getRawString(parameter.UPDATE_MD5, hd);
            updateInfo.patchSize = JsonParserUtils.getInt(parameter.UPDATE_PATCH_SIZE, hd);
            updateInfo.patchMd5 = JsonParserUtils.getRawString(parameter.UPDATE_PATCH_MD5, hd);
            updateInfo.level = JsonParserUtils.getInt(parameter.UPDATE_LEVEL, hd);
            // This copy keeps the value as received in originalLevel, even if level is changed
            // later.
            updateInfo.originalLevel = updateInfo.level;
            updateInfo.description = JsonParserUtils.getRawString(parameter.UPDATE_SEND_CONTENT, hd);
        } catch (Exception e) {
            LogPrinter.print(TAG, "Exception");
            e.printStackTrace();
        }
    }

    /**
     * Returns true when there is nothing to parse, meaning null info or an empty patch for a full
     * update. Returns false only when a patch string is present but malformed. patchProperties is
     * created only when parsing succeeds.
     */
    private static boolean addPatchProperty(AppUpdateInfo updateInfo) {
        if (updateInfo == null) {
            return true;
        }
        if (TextUtils.isEmpty(updateInfo.patch)) {
            //服务器没有patch信息，认为全量更新
            return true;
        }
        long[] values = prasePatchProperty(updateInfo.patch);
        if (values == null) {
            return false;
        }
        updateInfo.patchProperties = new AppUpdateInfo.PatchProperty();
        // The two version codes are narrowed from long with an int cast, while the size and both
        // hashes stay long.
        updateInfo.patchProperties.newVersionCode = (int) values[0];
        updateInfo.patchProperties.oldVersionCode = (int) values[1];
        updateInfo.patchProperties.patchSize = values[2];
        updateInfo.patchProperties.patchMd5Hash = values[3];
        updateInfo.patchProperties.oldMd5Hash = values[4];
        return true;
    }

    /**
     * The separators in order are one underscore and then three colons, which gives five numeric
     * parts.
     */
    private static final char[] splitCharArray = new char[]{'_', ':', ':', ':'};

    private static long[] prasePatchProperty(String patch) {
        // The regex guarantees that every separator is present, so indexOf in the loop always
        // finds one and never returns -1.
        if ((patch == null) || (!patch.matches("[0-9]+_[0-9]+:[0-9]+:[0-9]+:[0-9]+"))) {
            return null;
        }
        // There are five slots: one for the part before each separator, plus one for the tail
        // after the last colon.
        long[] values = new long[splitCharArray.length + 1];
        try {
            int count = 0;
            int separatorIndex = 0;
            // Example: "12_11:2048:345:678" gives "12" cut at '_', then "11", "2048" and "345" cut
            // at each ':', and leaves "678" as the tail.
            while ((patch.length() > 0) && (count < splitCharArray.length)) {
                separatorIndex = patch.indexOf(splitCharArray[count]);
                values[count] = Long.parseLong(patch.substring(0, separatorIndex));
                count++;
                patch = patch.substring(separatorIndex + 1);
            }
            // The tail goes into values[4]; the regex ensures it is at least one digit.
            if (patch.length() > 0) {
                values[splitCharArray.length] = Long.parseLong(patch);
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * APP升级 更新类
     */
    public static class AppUpdateInfo {
        /**
         * This is -1 until parsing runs; praseQueryUpgradeData_Version_2 then stores the retcode,
         * followed by 300, 210 or 200.
         */
        public int stat = -1;
        public String msg = null;
        public String filename = null;
        public int vercode = 0;
        public String vername = null;
        public String durl = null;
        public String patch = null;
        public int size = -1;
        public String md5 = null;
        public int patchSize = -1;
        public String patchMd5 = null;
        public int level = -1;
        public int originalLevel = -1;
        public String description = null;
        /**是否是差分升级版本号*/
        public int patchVersion = -1;
        /**
         * Stays null for a full update or when the patch string does not match the expected
         * format.
         */
        public PatchProperty patchProperties = null;
        /** 本地实际处理逻辑中需要 */
        public boolean needUpdate = false;
        /** 用户模式是否需要动态显示dialog */
        public boolean willShowDialog = false;
        /** 本地实际处理逻辑中需要 */
        public boolean haveToasted = false;
        public boolean userMode = false;
        public int modeFlag = 0;

        public static class PatchProperty {
            public int newVersionCode;
            public int oldVersionCode;
            public long patchSize;
            public long patchMd5Hash;
            public long oldMd5Hash;

            /**
             * Uses the static tag of the enclosing class as the field separator.
             */
            public String toString() {
                StringBuilder builder = new StringBuilder(60);
                builder.append("[");
                builder.append("newVersionCode:").append(newVersionCode).append(tag);
                builder.append("oldVersionCode:").append(oldVersionCode).append(tag);
                builder.append("patchSize:").append(patchSize).append(tag);
                builder.append("patchMd5Hash:").append(patchMd5Hash).append(tag);
                builder.append("oldMd5Hash:").append(oldMd5Hash).append(tag);
                builder.append("]");
                return builder.toString();
            }
        }

        /**
         * Because it is static, this separator is shared by every AppUpdateInfo and PatchProperty
         * toString result; the String constructor assigns it.
         */
        private static String tag = ", ";

        public AppUpdateInfo() {

        }

        public AppUpdateInfo(int stat) {
            this.stat = stat;
        }

        public AppUpdateInfo(String tag) {
            this.tag = tag;
        }

        /**
         * Only the server-derived fields through description are printed; needUpdate, userMode and
         * the other local flags are left out.
         */
        public String toString() {
            StringBuilder builder = new StringBuilder(200);
            builder.append("[");
            builder.append("stat:").append(stat).append(tag);
            builder.append("msg:").append(msg).append(tag);
            builder.append("filename:").append(filename).append(tag);
            builder.append("vercode:").append(vercode).append(tag);
            builder.append("vername:").append(vername).append(tag);
            builder.append("durl:").append(durl).append(tag);
            builder.append("patch:").append(patch).append(tag);
            builder.append("patchProperties:").append(patchProperties).append(tag);
            builder.append("size:").append(size).append(tag);
            builder.append("md5:").append(md5).append(tag);
            builder.append("patchSize:").append(patchSize).append(tag);
            builder.append("patchMd5:").append(patchMd5).append(tag);
            builder.append("level:").append(level).append(tag);
            builder.append("description:").append(description).append(tag);
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     * 系统升级请求类
     */
    public static class SystemUpdateInfo {
        public int stat = -1;
        public String appName = null;
        public String verName = null;
        public int verCode = -1;
        public String instruction = null;
        public String url = null;
        public String toString() {
            StringBuilder builder = new StringBuilder(60);
            builder.append("[");
            // A local comma with no space is used here, independent of the static tag in
            // AppUpdateInfo.
            char tag = ',';
            builder.append("stat:").append(stat).append(tag);
            builder.append("appName:").append(appName).append(tag);
            builder.append("verName:").append(verName).append(tag);
            builder.append("verCode:").append(verCode).append(tag);
            builder.append("instruction:").append(instruction).append(tag);
            builder.append("url:").append(url).append(tag);
            builder.append("]");
            return builder.toString();
        }
    }

}
