/*
 * Runs one network query thread at a time and hands its result back on the main thread. The static
 * entry points reach the singleton's createQueryThreadInstance, which stops earlier threads, takes
 * a new increasing token, records the thread with its listener in mThreads and starts it. The
 * thread is given mHandler and its token, and InnerHandler reads that token from arg1, looks up
 * the record, calls the failed or done callback and releases the record. While a running query
 * whose flags contain one particular bit is current, new requests are refused and return null.
 */
package com.vivo.upgradelibrary.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.NetworkConnectivityException;
import com.vivo.upgradelibrary.utils.PrinterHelperUtils;
import com.vivo.upgradelibrary.utils.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * 联网请求线程
 */
public class QueryNetThreadFactory {
    private static final String TAG = "QueryNetThreadFactory";
    /**
     * Both callbacks run on the main looper and receive the token, so a caller can match a result
     * to the request that produced it; the done callback gets msg.obj unchanged.
     */
    public static interface OnQueryListener{
        public void onQueryDoneListener(Object dataObj, int token);
        public void onQueryFailedListener(int token);
    }

    /**
     * Bound to the main looper in init, so every listener callback runs on the main thread
     * whatever thread the query ran on.
     */
    public class InnerHandler extends Handler{
        public InnerHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            LogPrinter.print(TAG, "InnerHandler", "handleMessage");
            int token = msg.arg1;
            QueryNetThreadRecord record = mThreads.get(token);
            // If the module is cleared, the message is dropped and the record is not released, so
            // its state stays as it was.
            if(UpgrageModleHelper.isCleared()){
                return;
            }
            // isStopped runs first and returns true for a missing record, so record.listener is
            // never read on null; a record whose listener was nulled by an earlier release or stop
            // also ends here.
            if(isStopped(token) || record.listener == null){
                return;
            }
            // msg.what is matched against QueryState ordinals; any other value delivers no
            // callback but still falls through to releaseThread below.
            if(msg.what == QueryNetThread.QueryState.FAILED.ordinal()) {
                record.listener.onQueryFailedListener(token);
            }else if(msg.what == QueryNetThread.QueryState.PRASE_DONE.ordinal()){
                //  回调
                record.listener.onQueryDoneListener(msg.obj, token);
            }
            // Releasing nulls the listener, so a second message with the same token returns at the
            // check above and each record fires at most one callback.
            releaseThread(token);
        }

        /**
         * 判断是否停止
         * @param token
         * @return
         */
        private boolean isStopped(int token){
            QueryNetThreadRecord record = mThreads.get(token);
            if(record == null || record.state == QueryNetThreadFactory.QUERY_STATE_STOPPED){
                return true;
            }
            return false;
        }
    }
    /**
     * Per-token bookkeeping: state starts RUNNING, becomes REMOVED after a result is handled or
     * STOPPED when cancelled, and obj and listener are set to null once the record is released.
     */
    public static class  QueryNetThreadRecord{
        /** 唯一ID */
        public int token;
        /** 状态 */
        public int state;
        /** 标签 */
        public int flags;
        /** 线程对象 */
        public QueryNetThread obj;
        /** 监听器 */
        public OnQueryListener listener;

        public QueryNetThreadRecord(int token, int state, int flags, QueryNetThread obj, OnQueryListener listener) {
            this.token = token;
            this.state = state;
            this.flags = flags;
            this.obj = obj;
            this.listener = listener;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(30);
            sb.append(" token:").append(token);
            sb.append(" state:").append(getStateString(state));
            sb.append(" obj:").append(obj);
            return sb.toString();
        }

        /**
         * Used only for log text; a value other than the four state constants gives null.
         */
        public static String getStateString(int state){
            switch (state){
                case QUERY_STATE_NONE:
                    return "QUERY_STATE_NONE";
                case QUERY_STATE_RUNNING:
                    return "QUERY_STATE_RUNNING";
                case QUERY_STATE_STOPPED:
                    return "QUERY_STATE_STOPPED";
                case QUERY_STATE_REMOVED:
                    return "QUERY_STATE_REMOVED";
            }
            return null;
        }
    }
    public static final int  QUERY_STATE_NONE = -1;
    public static final int  QUERY_STATE_RUNNING = 0;
    public static final int  QUERY_STATE_STOPPED = 1;
    public static final int  QUERY_STATE_REMOVED = 2;
    /**
     * The factory is built lazily by the Singleton helper's newInstance hook, and its constructor
     * creates the main-thread handler.
     */
    private static final Singleton<QueryNetThreadFactory> sSingletonInstance
            = new Singleton<QueryNetThreadFactory>() {
        protected QueryNetThreadFactory newInstance() {
            LogPrinter.print(TAG, "sSingletonInstance", "newInstance");
            return new QueryNetThreadFactory(); }
    };
    /**
     * The token counter and current token are static, so they outlive releaseInstance: after a new
     * factory is made, tokens keep counting up (for example 3, 4 after 1, 2), and a stale
     * sCurToken simply isn't found in the new map.
     */
    private static int NO_TOKEN = -1;
    /** 当前令牌 */
    private static int sCurToken = NO_TOKEN;
    /** 令牌发生器 */
    private static int sToken = 0;

    /** 记录联网线程的map */
    private Map<Integer, QueryNetThreadRecord> mThreads = new HashMap<Integer, QueryNetThreadRecord>();
    /** 异步通知执行结果的handler */
    private Handler mHandler = null;

    private QueryNetThreadFactory(){
        init();
    }

    public static QueryNetThreadFactory getFactoryInstance(){
        return sSingletonInstance.getInstance();
    }

    /**
     * 获取联网线程实例
     * @param context
     * @param url
     * @param requestType
     * @param flags
     * @param listener
     * @return
     */
    public static QueryNetThread getQueryThreadInstance(Context context, String url, CollectNetRequestParamsManager.RequestType requestType, int flags, OnQueryListener listener)
            throws NetworkConnectivityException {
        // Returns null when the module is cleared and also when createQueryThreadInstance refuses
        // the request, so callers must handle null.
        if(UpgrageModleHelper.isCleared()){
            return null;
        }
        return sSingletonInstance.getInstance().createQueryThreadInstance(context, url, requestType, flags, listener);
    }

    /**
     * 工作线程直接运行
     * @param context
     * @param url
     * @param requestType
     * @param flags
     * @param listener
     * @throws NetworkConnectivityException
     */
    public static void runQueryThread(Context context, String url, CollectNetRequestParamsManager.RequestType requestType, int flags, OnQueryListener listener)
            throws NetworkConnectivityException {
        if(UpgrageModleHelper.isCleared()){
            return;
        }
        // Same path as getQueryThreadInstance; the started thread is not returned to the caller.
        sSingletonInstance.getInstance().createQueryThreadInstance(context, url, requestType, flags, listener);
    }

    /**
     * 释放单例对象
     */
    public static void releaseInstance(){
        // 释放所有请求
        sSingletonInstance.getInstance().stopAllQueryThread();
        // Stopping first marks live records STOPPED and nulls every listener, so messages still
        // queued for the old factory deliver nothing.
        sSingletonInstance.releaseInstance();
    }

    /**
     * 初始化
     */
    private void init(){
        // 结果在主线程回调
        mHandler = new InnerHandler(Looper.getMainLooper());
    }

    /**
     * 获取线程对象
     * @param context
     * @param url
     * @param requestType
     * @param flags
     * @param listener
     * @return
     * @throws NetworkConnectivityException
     */
    private QueryNetThread createQueryThreadInstance(Context context, String url, CollectNetRequestParamsManager.RequestType requestType, int flags, OnQueryListener listener) throws NetworkConnectivityException {
        LogPrinter.print(TAG, "createQueryThreadInstance");
        // A running high-priority query wins: the new request is dropped rather than cancelling
        // it.
        if(isCurrentThreadHigherPriority()){
            return null;
        }
        // 停止前一次的线程
        stopAllQueryThread();
        // 产生令牌
        int token = produceToken();
        // 创建线程对象
        QueryNetThread thread = new QueryNetThread(context, url, requestType, mHandler, flags, token);
        // 注册到线程记录
        registerQueryThread(token, flags, thread, listener);
        thread.start();
        // sCurToken is updated only after the thread has started, and it marks the query that
        // later priority checks compare against.
        sCurToken = token;
        return thread;
    }

    /**
     * 停止所有工作线程
     */
    public void stopAllQueryThread(){
        LogPrinter.print(TAG, "stopAllQueryThread");
        // 遍历停线程
        QueryNetThread obj;
        // Records stay in the map after this loop. Only live threads not already stopped are
        // marked STOPPED and told to stop; a record whose thread has ended keeps its state, but
        // still loses its listener and thread object.
        for(QueryNetThreadRecord record : mThreads.values()){
            obj = record.obj;
            if(obj != null){
                if(record.state != QUERY_STATE_STOPPED){
                    if(obj.isAlive()){
                        record.state = QUERY_STATE_STOPPED;
                        obj.stopQueryThread();
                    }
                }
            }
            releaseRecord(record);
        }
        PrinterHelperUtils.printMap(mThreads);
    }

    /**
     * 判断当前线程是否为运行中的高优先级线程
     * @return
     */
    private boolean isCurrentThreadHigherPriority(){
        // Example: current token 5 is in the map, RUNNING, and its flags contain the checked bit,
        // so the method returns true; after its result is handled it becomes REMOVED and the
        // method returns false again.
        if(sCurToken != NO_TOKEN && mThreads.containsKey(sCurToken)){
            QueryNetThreadRecord record = mThreads.get(sCurToken);
            // 非运行状态的不处理;在高优先级且运行状态下才需要判断flags
            if(record.state == QUERY_STATE_RUNNING
                    && UpgrageModleHelper.containsFlag(record.flags, 67108864)){
                return true;
            }
        }
        return false;
    }

    /**
     * 注册一个工作线程
     * @param token
     * @param flags
     * @param obj
     * @param listener
     */
    private void registerQueryThread(int token, int flags, QueryNetThread obj, OnQueryListener listener){
        if(obj == null){
            return;
        }
        QueryNetThreadRecord record = new QueryNetThreadRecord(token, QUERY_STATE_RUNNING, flags, obj, listener);
        // Tokens come from a counter that only increases, so a put never replaces an existing
        // record.
        mThreads.put(token, record);
    }

    /**
     * 产生下一个令牌
     * @return
     */
    private int produceToken(){
        // Pre-increment means the first token is 1, so tokens start above NO_TOKEN (-1).
        return ++sToken;
    }

    /**
     * 释放指定工作线程
     * @param token
     */
    public void releaseThread(int token){
        QueryNetThreadRecord record = mThreads.get(token);
        if(record == null){
            return;
        }

        releaseRecord(record);
        // A STOPPED state is kept so isStopped still reports the query as cancelled; otherwise the
        // record is marked REMOVED, which also ends any priority block it held.
        if(record.state != QUERY_STATE_STOPPED){
            record.state = QUERY_STATE_REMOVED;
        }
        LogPrinter.print(TAG, "releaseThread", record);
    }

    /**
     * 释放线程对象的记录
     * @param record
     */
    private void releaseRecord(QueryNetThreadRecord record){
        if(record == null){
            return;
        }
        // Dropping the listener and thread references is what stops later messages for this token
        // from calling back.
        record.listener = null;
        record.obj = null;
    }

}
