/*
 * Sends upgrade statistics reports as HTTP GET requests on one lazily started background
 * HandlerThread. Callers get the Handler from getHandler and send BURIED_POINT messages whose obj
 * is an UpgradeBuriedParams; InnerHandler builds the request URL from those values, encrypts it
 * when the SecurityCipher class can be loaded, and makes up to three attempts. releaseThread or a
 * THREAD_QUIT message stops the looper and clears the shared static instance and handler under the
 * class lock, so the next getHandler starts a fresh thread.
 */
package com.vivo.upgradelibrary.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.security.SecurityCipher;
import com.vivo.upgradelibrary.UpgradeModleConfig;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.NetWorkHelperUtils;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 上报升级埋点统计数据
 */
public class VivoUpgradeBuriedPointHandlerThread {

    private static VivoUpgradeBuriedPointHandlerThread sVivoUpgradeBuriedPointHandlerThread = null;
    private HandlerThread mHandlerThread = null;
    private static Handler sHandler = null;
    public static final String TAG = "VivoUpgradeBuriedPointHandlerThread";
    /** 安全组件是否可用 */
    public static boolean isSecurityInit = false;
    /** 上报埋点 */
    public static int BURIED_POINT = 0;
    /** 退出线程 */
    public static int THREAD_QUIT = 1;
    static{
        // The flag starts true and is cleared only if Class.forName cannot load SecurityCipher, so
        // getBuriedUrl touches that class only when it is present.
        isSecurityInit = true;
        try {
            Class.forName("com.vivo.security.SecurityCipher");
        } catch (ClassNotFoundException e) {
            isSecurityInit = false;
        }
        LogPrinter.print("VivoUpgradeBuriedPointHandlerThread", "isSecurityInit is "+ isSecurityInit);
    }
    private VivoUpgradeBuriedPointHandlerThread() {
        // The thread is started here so that InnerHandler's constructor can take its looper;
        // HandlerThread.getLooper waits until the looper is ready.
        mHandlerThread = new HandlerThread("VivoUpgradeBuriedPointHandlerThread");
        mHandlerThread.start();
    }

    /**
     * 获取handler
     * @return
     */
    public static synchronized Handler getHandler(){
        // Creates the thread on the first call and again after a release has cleared the statics.
        if(sVivoUpgradeBuriedPointHandlerThread == null){
            sVivoUpgradeBuriedPointHandlerThread = new VivoUpgradeBuriedPointHandlerThread();
            LogPrinter.print(TAG, "getHandler", "thread start");
        }
        if(sHandler == null){
            sHandler = new InnerHandler(sVivoUpgradeBuriedPointHandlerThread.mHandlerThread);
        }
        return sHandler;
    }

    /**
     * 退出线程
     */
    public static synchronized void releaseThread(){
        if(sHandler == null || sVivoUpgradeBuriedPointHandlerThread == null){
            return;
        }
        // Looper quit discards messages still waiting in the queue, so pending reports are
        // dropped.
        sVivoUpgradeBuriedPointHandlerThread.mHandlerThread.quit();
        sHandler = null;
        sVivoUpgradeBuriedPointHandlerThread = null;
        LogPrinter.print(TAG, "releaseThread");
    }
    private static class InnerHandler extends Handler {
        /** 尝试次数 */
        private int mTryNums = 3;
        private HandlerThread innerHandlerThread = null;
        private String mResponseRawData = null;
        public InnerHandler(HandlerThread handlerThread) {
            super(handlerThread.getLooper());
            innerHandlerThread = handlerThread;
        }

        @Override
        public void handleMessage(Message msg) {
            LogPrinter.print(TAG, "handleMessage", "what:", msg.what);
            // Quit is checked before the message type, so a THREAD_QUIT message stops the thread
            // even though it carries no report.
            if(!isBuriedPointEnabled() || msg.what == THREAD_QUIT){
                // 退出线程
                quitThread();
                return;
            }
            // Message types other than BURIED_POINT and THREAD_QUIT are ignored without a request.
            if(msg.what != BURIED_POINT){
                return ;
            }
            //  请求联网
            if(!NetWorkHelperUtils.isNetworkOK(UpgrageModleHelper.getContext())){
                LogPrinter.print(TAG, "handleMessage:", "network unconnected...");
                return;
            }
            String url = getBuriedUrl(msg.obj);
            LogPrinter.print(TAG, "handleMessage", "url:", url);
            // 请求
            handleBuriedPoint(url);
        }

        /**
         * 根据参数创建url
         * @param bpObj
         * @return
         */
        private String getBuriedUrl(Object bpObj){
            String url = null;
            Map<String, String > params;
            // Anything other than an UpgradeBuriedParams gives a null URL, which handleBuriedPoint
            // treats as nothing to send.
            if(bpObj == null || !(bpObj instanceof UpgradeBuriedParams)){
                return url;
            }
            UpgradeBuriedParams buriedParams = (UpgradeBuriedParams)bpObj;
            // The base address comes from a system property, with a built-in default, and the path
            // is appended directly, so a configured base must end with a slash.
            url = System.getProperty("vs.host.upgradeservice", "https://upgrade-service.example/") + "userOperationLog";
            LogPrinter.print(TAG, "getBuriedUrl", "url:", url, "bpObj:", buriedParams);
            if(TextUtils.isEmpty(url)){
                return null;
            }
            // 根据Params创建参数列表
            params = CollectNetRequestParamsManager.collectParams(CollectNetRequestParamsManager.RequestType.BuriedData,
                    UpgrageModleHelper.getContext(),
                    buriedParams.mOrigin,
                    buriedParams.mTargetVersion,
                    buriedParams.mIsUser,
                    buriedParams.mUpgradeLevel);

            LogPrinter.print(TAG, "getBuriedUrl", "url:", url, "params:", params);
            CombineUrl combineUrl = new CombineUrl(url, params);

            // If encoding throws, requestUrl still holds the plain combined URL, so the report is
            // sent unencrypted rather than dropped.
            if(isSecurityInit){
                SecurityCipher securityCipher = new SecurityCipher(UpgrageModleHelper.getContext());
                String requestUrl = combineUrl.getCombineUrl();
                try {
                    requestUrl = securityCipher.encodeUrl(requestUrl);
                } catch (Throwable e) {
                    LogPrinter.print(TAG, "getBuriedUrl() encode url failed.", e);
                }
                return requestUrl;
            }else{
                return combineUrl.getCombineUrl();
            }
        }

        /**
         * 发送请求
         */
        private void handleBuriedPoint(String url){
            if(TextUtils.isEmpty(url)){
                return;
            }
            // Cleared before each report so a result from an earlier message cannot end the retry
            // loop.
            mResponseRawData = null;
            tryToDoGetRequest(url);
        }

        /**
         * 发送请求，失败时重试
         * @param url
         */
        private void tryToDoGetRequest(String url){
            // At least one attempt is made; for example null, null, data stops after three tries
            // with data, and three nulls stop at mTryNums with the field left null.
            int tryTimes = 0;
            do {
                tryTimes++;
                mResponseRawData = doHttpGetRequest(url);
                LogPrinter.print(TAG, "tryToDoGetRequest tryTimes:" + tryTimes, "ResponseRawData:",
                        mResponseRawData);
            } while (mResponseRawData == null && tryTimes < mTryNums);
        }

        /**
         * get请求
         * @param url
         * @return
         */
        private String doHttpGetRequest(String url){
            LogPrinter.print(TAG, "doHttpGetRequest start", "url:", url);
            HttpURLConnection con = null;
            try {
                con = DefaultUrlConnectionHelper.getURLConnection(url);

                int responseCode = con.getResponseCode();
                LogPrinter.print(TAG, "doHttpGetRequest responseCode =", responseCode);
                // 根据返回状态吗获取数据
                if(responseCode == 200){
                    mResponseRawData = DefaultUrlConnectionHelper.getResponseData(con);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogPrinter.print(TAG, "doHttpGetRequest Exception");
            }finally {
                if (con != null) {
                    con.disconnect();
                }
                LogPrinter.print(TAG, "doHttpGetRequest:", mResponseRawData);
            }
            return mResponseRawData;
        }

        /**
         * 退出线程
         */
        private void quitThread(){
            LogPrinter.print(TAG, "quitThread");
            // Uses the same lock as the static synchronized getHandler and releaseThread. The
            // statics are cleared only if they still refer to this handler, so a newer thread
            // created in the meantime is left alone.
            synchronized (VivoUpgradeBuriedPointHandlerThread.class) {
            if(innerHandlerThread != null){
                innerHandlerThread.quit();
                innerHandlerThread = null;
                // A later report starts a new thread instead of going to this quit one.
                if (sHandler == this) {
                    sHandler = null;
                    sVivoUpgradeBuriedPointHandlerThread = null;
                }
                LogPrinter.print(TAG, "InnerHandler handleMessage", "quit thread");
            }
            }
        }
        /**
         * 是否允许上报统计数据，当前始终允许
         */
        public boolean isBuriedPointEnabled() {
            UpgradeModleConfig.getInstance();
            return true;
        }
    }

    /**
     * Values carried in a BURIED_POINT message and passed to collectParams to build the query
     * parameters; toString lists origin, target version and the user flag for logging.
     */
    public static class UpgradeBuriedParams{
        /** 升级来源 */
        public int mOrigin;
        /** 目标版本 */
        public int mTargetVersion;
        /** 升级类型 */
        public int mUpgradeLevel;
        /** 是否为用户操作触发的 */
        public boolean mIsUser;

        public UpgradeBuriedParams(int origin, int targetVersion, int upgradeLevel, boolean isUser) {
            this.mOrigin = origin;
            this.mTargetVersion = targetVersion;
            this.mUpgradeLevel = upgradeLevel;
            this.mIsUser = isUser;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(40);
            sb.append(" mOrigin:").append(mOrigin);
            sb.append(" mTargetVersion:").append(mTargetVersion);
            sb.append(" mIsUser:").append(mIsUser);
            return sb.toString();
        }
    }
}
