/*
 * Runs one HTTP GET for update information on its own thread and reports the result through a
 * Handler. run() goes in a fixed order. tryToDoGetRequest builds the final URL, appending
 * collected parameters and possibly encrypting it, and retries the fetch. handleRequestState then
 * turns the final QueryState into a parse and a message, and release drops the URL and Context.
 * The state, raw response, encryption flag and parsed object live in fields that each step reads
 * from the step before, and stopQueryThread, callable from another thread, only sets an
 * AtomicBoolean that the retry loop checks between attempts.
 */
package com.vivo.upgradelibrary.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.security.SecurityCipher;
import com.vivo.upgradelibrary.UpgradeModleConfig;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.NetWorkHelperUtils;
import com.vivo.upgradelibrary.utils.NetworkConnectivityException;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @desc  :  QueryNetThread描述: 联网请求线程，负责执行具体的联网请求、失败重试以及解析返回的json数据。
 * 支持取消请求。请求结束后通过Handler将结果返回给使用者。
 */
public class QueryNetThread extends Thread {

    public static final String TAG = "QueryNetThread";
    /**
     * Upper bound on attempts per request; mTryNums is set from it and not changed anywhere here,
     * so at most 3 GETs are made.
     */
    private static final int DEFAULT_TRY_NUM = 3;
    /** http返回成功 */
    private static final int HTTP_OK = 200;
    /**
     * 联网请求的状态值，
     * 用于描述联网请求进行到哪一步
     */
    public static enum QueryState {
        /**
         * Each value's ordinal is used as Message.what in sendMessage, so reordering or inserting
         * values changes the codes the handler sees; in this order FAILED is 2 and PRASE_DONE is
         * 3.
         */
        START, DONE, FAILED, PRASE_DONE, QUIT
    }

    /** 联网请求url */
    private String mUrl = null;
    /** 联网请求Context */
    private Context mContext = null;
    
    /** 联网错误次数，一次联网请求默认执行3次 */
    private int mTryNums = DEFAULT_TRY_NUM;

    /** 原始请求类型，未封装前的类型 */
    private CollectNetRequestParamsManager.RequestType mRequestType = null;
    /** 消息队列，用于发送以及接受消息，本次请求结束后通过Handler通知状态 */
    private Handler mQuitHandler = null;

    /** 标志是否停止线程联网请求 */
    private AtomicBoolean mStopFlag = new AtomicBoolean(false);

    /** 保存本次联网请求的原始HTTP获取的数据 */
    private String mResponseRawData = null;
    /** 标志是否经过了加密 */
    private boolean mHasEncrypt;

    /**
     * 构造方法 step1. 传入联网请求资源。 step2. 负责初始化成员变量
     *
     * @param context Context
     * @param url String
     * @param type CollectNetRequestParamsManager.RequestType
     * @param quitHandler Handler
     * @param checkFlag int
     * @param token int
     * @throws NetworkConnectivityException ex
     */
    public QueryNetThread(Context context, String url,
                          CollectNetRequestParamsManager.RequestType type, Handler quitHandler, int checkFlag,
                          int token) throws NetworkConnectivityException {
        // Fields are assigned before the null check, so a null context or type still throws
        // NullPointerException after assignment; checkNetwork runs last and its
        // NetworkConnectivityException propagates, so no object is produced when it fails.
        mContext = context;
        mUrl = url;
        mQuitHandler = quitHandler;
        mRequestType = type;
        // 标志位 2: 支持补丁升级
        mSupportPatch = UpgrageModleHelper
                .containsFlag(checkFlag, 2);
        // 标志位 67108864: 用户手动检查
        mCheckByUser = UpgrageModleHelper.containsFlag(checkFlag,
                67108864);
        // The whole flag word is kept so handleQueryDone can copy it into AppUpdateInfo.modeFlag.
        mFlags = checkFlag;
        mToken = token;
        if (mContext == null || mRequestType == null) {
            throw new NullPointerException(
                    "QueryNetThread context RequestType can't be null");
        }
        NetWorkHelperUtils.checkNetwork(mContext);
    }
    
    /**
     * 构造方法 step1. 传入联网请求资源。
     * step2. 负责初始化成员变量
     * @param context Context
     * @param url  String
     * @param requestType CollectNetRequestParamsManager.RequestType
     * @param quitHandler Handler
     * @param supportPatch boolean
     * @param forceupdate boolean
     * @param token int
     * @throws NetworkConnectivityException ex
     */
    public QueryNetThread(Context context, String url,
            CollectNetRequestParamsManager.RequestType requestType, Handler quitHandler,
            boolean supportPatch, boolean forceupdate, int token)
            throws NetworkConnectivityException {
        mContext = context;
        mUrl = url;
        mQuitHandler = quitHandler;
        mRequestType = requestType;
        mSupportPatch = supportPatch;
        mCheckByUser = forceupdate;
        mToken = token;
        if (mContext == null || mRequestType == null) {
            throw new NullPointerException(
                    "QueryNetThread context RequestType can't be null");
        }
        NetWorkHelperUtils.checkNetwork(mContext);
    }
    /**
     * 构造方法 step1. 传入联网请求资源。
     * step2. 负责初始化成员变量
     * @param context  Context
     * @param url  String
     * @param requestType CollectNetRequestParamsManager.RequestType
     * @param supportPatch boolean
     * @param forceupdate boolean
     * @throws NetworkConnectivityException  ex
     */
    public QueryNetThread(Context context, String url,
            CollectNetRequestParamsManager.RequestType requestType, boolean supportPatch, boolean forceupdate)
            throws NetworkConnectivityException {
        // Passes a null handler and token -1, so sendMessage returns at once and this thread posts
        // no result message.
        this(context, url, requestType, null, supportPatch, forceupdate, -1);
    }
    /**
     * 构造方法 step1. 传入联网请求资源。
     * step2. 负责初始化成员变量
     * @param context  Context
     * @param url  String
     * @param quitLooper Looper
     * @param queueListener QueryNetThreadFactory.OnQueryListener
     * @throws NetworkConnectivityException  ex
     */
    public QueryNetThread(Context context, String url,
            Looper quitLooper,
            QueryNetThreadFactory.OnQueryListener queueListener)
            throws NetworkConnectivityException {
        // This form leaves mRequestType and mQuitHandler null: getUrl is skipped so the URL is
        // fetched exactly as given, and no result message is posted. It null-checks url, where the
        // other forms check the request type.
        mUrl = url;
        mContext = context;
        if (mUrl == null || mContext == null) {
            throw new NullPointerException(
                    "QueryNetThread context url can't be null");
        }
        NetWorkHelperUtils.checkNetwork(mContext);
    }

    /**
     * 停止线程联网请求 step1. 设置标志位
     */
    public void stopQueryThread() {
        if (mStopFlag == null) {
            return;
        }
        // Checked only between attempts in tryToDoGetRequest; a GET already in progress is not
        // interrupted, and data that arrives afterwards yields QUIT with no message.
        mStopFlag.set(true);
        LogPrinter.print(TAG, "stopQueryThread", "mStopFlag is set");
    }

    /**
     * 启动联网请求线程 step1. 执行联网请求 step2. 处理联网请求状态 step3. 释放本线程持有的资源
     */
    @Override
    public void run() {
        // Order matters: handleRequestState needs mContext and mRequestType for parsing, so
        // release must run after it.
        tryToDoGetRequest();
        handleRequestState();
        release();
    }

    /** 记录消息Id */
    private int mToken = -1;
    /** 记录联网请求状态 */
    private QueryState mState = null;
    /** 解析返回的json数据后保存对象 */
    private Object mResponseObj = null;

    /**
     * 获取转入时的token
     * @return int
     */
    public int getToken() {
        return mToken;
    }

    /**
     * 请求网络，如果请求失败制定次数内就重发 step1. 设置状态 START step2. 设置URL，处理mRequestType
     * step3. doHttpGetRequest联网，并保存返回结果，如果失败，重发 step4. 设置状态 FAILED、QUIT 或 DONE
     */
    private void tryToDoGetRequest() {
        mState = QueryState.START;
        //如果请求类型不为空，则需要拼接本地参数
        if (null != mRequestType){
            // Only typed requests get collected parameters appended and possibly encryption, which
            // also sets mHasEncrypt for the later parse.
            mUrl = getUrl(mUrl);
        }
        int retryTimes = 0;
        // Repeats while the last attempt returned null, fewer than mTryNums attempts were made and
        // no stop was requested; e.g. two failures then a success makes three calls, and a stop
        // after the first failure leaves one.
        do {
            ++retryTimes;
            mResponseRawData = doHttpGetRequest();
            LogPrinter.print(TAG, "tryToDoGetRequest tryTimes:" + retryTimes,
                    "ResponseRawData:",
                    mResponseRawData == null ? "null" : "not null",
                    " thread id:", this.getId());
            
        } while ((mResponseRawData == null) && (retryTimes < mTryNums)
                && !mStopFlag.get());

        // A null result wins over the stop flag, so a stopped query with no data reports FAILED
        // and still sends a message; QUIT needs data plus a stop.
        if (mResponseRawData == null) {
            mState = QueryState.FAILED;
        } else if (mStopFlag.get()) {
            mState = QueryState.QUIT;
        } else {
            mState = QueryState.DONE;
        }
    }

    /**
     * step1. 设置URLConnection step2. URLConnection联网请求 step3. 解析请求结果 step3.1
     * 请求成功get数据并保存 step4.1 请求失败返回null
     * @return 请求结果string
     */
    private String doHttpGetRequest() {
        LogPrinter.print(TAG, "doHttpGetRequest start", "url:", mUrl);
        HttpURLConnection conn = null;
        try {
            conn = DefaultUrlConnectionHelper
                    .getURLConnection(mUrl);
            int responseCode = conn.getResponseCode();
            LogPrinter.print(TAG, "doHttpGetRequest responseCode =",
                    responseCode, " thread id:", this.getId());
            // Only status 200 reads the body; any other code returns null so the retry loop tries
            // again.
            if (responseCode == HTTP_OK) {
                mResponseRawData = DefaultUrlConnectionHelper
                        .getResponseData(conn);
            } else {
                LogPrinter.print(TAG,
                        "doHttpGetRequest response code not ok, return null");
                return null;
            }
        } catch (Exception e) {
            // The field is still null here, because it starts null and the loop only repeats after
            // a null result, so the method returns null and the attempt counts as failed.
            e.printStackTrace();
            LogPrinter.print(TAG, "doHttpGetRequest Exception");
        } finally {
            LogPrinter.print(TAG, "doHttpGetRequest:", mResponseRawData);
            if (conn != null) {
                // Disconnect sits in finally so the connection is closed on success, error status
                // and exception alike.
                conn.disconnect();
            }
        }
        return mResponseRawData;
    }

    /**
     * 通知解析请求结果
     */
    private void handleRequestState() {
        LogPrinter.print(TAG, "handleRequestState", mState);
        // FAILED posts a null result, DONE parses and posts, and QUIT posts nothing, so the caller
        // gets no message for a stopped query that had data.
        switch (mState) {
        case FAILED:
            sendMessage(null, mToken);
            break;
        case DONE:
            handleQueryDone();
            break;
        case QUIT:
            LogPrinter.print(TAG, "handleRequestState", "query stopped");
            break;
        default:
            break;
        }
        // Cleared only after sendMessage has read mState.ordinal(); clearing first would make that
        // call throw.
        mState = null;
        mRequestType = null;
    }

    private boolean mSupportPatch = false;
    private boolean mCheckByUser = false;
    private int mFlags = 0;
    /**
     * 解析，封装成对象 step1. 解析获取对象 step1.1 解析数据失败则返回失败。 step2. 发送消息，将成功进行下去。
     */
    private void handleQueryDone() {
        // parseData receives the encryption flag set while the URL was built, alongside the raw
        // body.
        mResponseObj = JsonPraserManager.parseData(mContext, mRequestType,
                mResponseRawData, mHasEncrypt);

        // A null parse result switches the state to FAILED, so a message still goes out, with what
        // 2 and a null object.
        if (mResponseObj == null) {
            mState = QueryState.FAILED;
        }else{
            switch (mRequestType) {
            case QueryAppUpdateServer:
                // For app-update results, the user-check flag and the full flag word from the
                // constructor are copied onto the parsed object before it is posted.
                if (mResponseObj != null && mResponseObj instanceof JsonPraserManager.AppUpdateInfo) {
                    ((JsonPraserManager.AppUpdateInfo) mResponseObj).userMode =  mCheckByUser;
                    ((JsonPraserManager.AppUpdateInfo) mResponseObj).modeFlag =  mFlags;
                }
                break;
            default:
                break; 
            }
            // Success posts what 3 (PRASE_DONE); DONE itself is never sent as a message.
            mState = QueryState.PRASE_DONE;
        }
        sendMessage(mResponseObj, mToken);
    }

    /**
     * 创建消息发送给消息队列 step1. 检测消息队列是否有效，无效直接返回 step2. 创建消息，设置参数，发送消息
     */
    private void sendMessage() {
        sendMessage(null);
    }

    /**
     * 创建消息发送给消息队列 step1. 检测消息队列是否有效，无效直接返回 step2. 创建消息，设置参数，发送消息
     *
     * @param msgObj Object
     */
    private void sendMessage(Object msgObj) {
        sendMessage(msgObj, -1);
    }

    /**
     * 创建消息发送给消息队列 step1. 检测消息队列是否有效，无效直接返回 step2. 创建消息，设置参数，发送消息
     * @param msgObj Object
     * @param token int
     */
    private void sendMessage(Object msgObj, int token) {
        // Threads built without a handler drop their results here.
        if (mQuitHandler == null) {
            return;
        }

        // what carries the state ordinal, obj the parsed result or null, and arg1 the caller's
        // token so replies can be matched to requests.
        Message msg = mQuitHandler.obtainMessage(mState.ordinal(), msgObj);
        msg.arg1 = token;
        // A zero delay queues the message at once on the handler's thread.
        mQuitHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * 获取最终联网请求地址,并封装本地参数，再私有加密处理。 step1.获取本地参数 step2.增加本地参数，封装成新的URL step3.私有加密
     *
     * @param url String
     * @return url
     */
    private String getUrl(String url) {
        // 1.获取公用的的一些本地参数,如sdk 版本号，软件包名，版本号等信息
    	int queryType;
        // The query type passed to the collector is 1 for app update, 0 for system update and -1
        // for any other type.
        if (mRequestType == CollectNetRequestParamsManager.RequestType.QueryAppUpdateServer) {
            queryType = 1;
        } else if (mRequestType == CollectNetRequestParamsManager.RequestType.QuerySystemUpdateServer) {
            queryType = 0;
        } else {
            queryType = -1;
        }
        Map<String, String> requestParams = CollectNetRequestParamsManager
                .collectParams(mRequestType, mContext, queryType, mSupportPatch, mCheckByUser);
        // 2.联网请求地址的地址增加上本地参数
        CombineUrl combineUrl = new CombineUrl(url, requestParams);
        String result = combineUrl.getCombineUrl();
        // 3.检测,如果属于系统升级和应用升级的地址，后续需要对地址再次执行加密；私有加密
        if (url != null) {
            // System-update URLs must match exactly, while self-update URLs match by prefix; any
            // other URL is returned without encryption.
            if (UpgradeModleConfig.getInstance().SYSTEM_UPDATE != null
                    && url.equals(UpgradeModleConfig.getInstance().SYSTEM_UPDATE)) {
                result = getSysUpUrl(result);
            } else if (UpgradeModleConfig.getInstance().SELF_UPDATE != null
                    && url.startsWith(UpgradeModleConfig.getInstance().SELF_UPDATE)) {
                result = getEncryptUrl(result);
            }
        }
        return result;
    }

    /**
     * 获取加密后的url，加密失败时改用旧的系统升级地址
     *
     * @param url String
     * @return url
     */
    private String getSysUpUrl(String url) {
        // Reset first so a failed encryption leaves the flag false.
        mHasEncrypt = false;
        if (VivoUpgradeBuriedPointHandlerThread.isSecurityInit) {
            SecurityCipher cipherApi = new SecurityCipher(
                    UpgrageModleHelper.getContext());
            try {
                String encode = cipherApi.encodeUrl(url);
                // An encoding counts only when it is non-null and differs from the input; an
                // unchanged result is treated as failure.
                if (encode != null && url != null && !encode.equals(url)) {
                    mHasEncrypt = true;
                    return encode;
                }
                LogPrinter.print(TAG, "getSysUpUrl error 1");
                // Each failure path rebuilds the URL from SYSTEM_UPDATE_OLD through getUrl,
                // appending freshly collected parameters, instead of returning the URL it was
                // given.
                return getUrl(UpgradeModleConfig.getInstance().SYSTEM_UPDATE_OLD);
            } catch (Throwable t) {
                LogPrinter
                        .print(TAG,
                                "getSysUpUrl() encode url failed, return original url.",
                                t);
                return getUrl(UpgradeModleConfig.getInstance().SYSTEM_UPDATE_OLD);
            }
        }
        LogPrinter.print(TAG, "getSysUpUrl error 2");
        return getUrl(UpgradeModleConfig.getInstance().SYSTEM_UPDATE_OLD);
    }

    /**
     * 获取加密后的url
     *
     * @param url String
     * @return url
     */
    private String getEncryptUrl(String url) {
        mHasEncrypt = false;
        // Unlike getSysUpUrl, every failure here returns the plain URL with its parameters and
        // leaves mHasEncrypt false.
        if (!VivoUpgradeBuriedPointHandlerThread.isSecurityInit) {
            return url;
        } else {
            SecurityCipher cipherApi = new SecurityCipher(
                    UpgrageModleHelper.getContext());
            try {
                String encode = cipherApi.encodeUrl(url);
                if (encode != null && url != null && !encode.equals(url)) {
                    mHasEncrypt = true;
                    return encode;
                }
                LogPrinter.print(TAG, "getEncryptUrl() error");
                return url;
            } catch (Throwable t) {
                LogPrinter
                        .print(TAG,
                                "getEncryptUrl() encode url failed, return original url.",
                                t);
                return url;
            }
        }
    }

    /**
     * 资源回收
     */
    private void release() {
        // Only the URL and Context are dropped; the parsed object and raw data stay referenced by
        // the thread object.
        mUrl = null;
        mContext = null;
    }
}
