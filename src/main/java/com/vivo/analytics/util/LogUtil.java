/*
 * Wraps android.util.Log with a common tag prefix and formats tracking events as '@'-separated
 * lines for a debug record. Error, warn and debug calls always log, while info, verbose and both
 * event loggers do nothing unless LogConfig.enabled is set. Event lines go to logcat. When a
 * Context is given, they are also posted with the package name to a single background
 * HandlerThread that runs WriteTask, so file output happens off the caller's thread.
 */
package com.vivo.analytics.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.trace.TraceManager;
import com.vivo.analytics.trace.TraceSession;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NoPorGuard
public final class LogUtil {
    private static final String LOG_TAG = "VivoData.";
    private static final String LOG_FILE_DIRECTORY = "log";
    /**
     * Has two %s slots, so formatting it yields a path of the form log/<first>_<second>.txt.
     */
    private static final String LOG_FILE = LOG_FILE_DIRECTORY + "/%s_%s.txt";
    private static final String REG = "@";
    private static final String EVENT_TAG = "EventLog";
    private static final Object LOCK = new Object();

    // 日志文件最大为100M
    private static final long LOG_MAX_LENGTH = 100000000;

    static final Object FILE_LOCK = new Object();
    static File sLogFile;
    /**
     * Volatile so that the unlocked null check in writeTotxt sees a Handler only after it has been
     * fully set up under LOCK.
     */
    private static volatile Handler sHandler;
    private static HandlerThread sHandlerThread;

    private LogUtil() {
        // do nothing
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     *
     * @param msg The message you would like logged.
     */
    public static int e(String tag, String msg) {
        return Log.e(LOG_TAG + tag, msg);
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message and the exception.
     *
     * @param tr An exception to log
     */
    public static int e(String tag, Throwable tr) {
        return Log.e(LOG_TAG + tag, getThrowable(tr));
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message and the exception.
     *
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(LOG_TAG + tag, msg, tr);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param msg The message you would like logged.
     */
    public static int w(String tag, String msg) {
        return Log.w(LOG_TAG + tag, msg);
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        return Log.d(LOG_TAG + tag, msg);
    }

    /**
     * 验证阶段，打印info以上的关键日志
     *
     * @param tag
     * @param msg
     */
    public static int i(String tag, String msg) {
        // 打印info以上的日志
        if (LogConfig.enabled) {
            return Log.i(LOG_TAG + tag, msg);
        }

        // Returns -1 when logging is off, unlike Log.i, which returns the number of bytes written.
        return -1;
    }

    /**
     * 验证阶段，打印info以上的关键日志
     *
     * @param tag
     * @param msg
     * @param tr
     */
    public static int i(String tag, String msg, Throwable tr) {
        if (LogConfig.enabled) {
            return Log.i(LOG_TAG + tag, msg, tr);
        }

        return -1;
    }

    public static int v(String tag, String msg) {
        if (LogConfig.enabled) {
            return Log.v(LOG_TAG + tag, msg);
        }
        // 屏蔽细粒度的日志
        return -1;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (LogConfig.enabled) {
            return Log.v(LOG_TAG + tag, msg, tr);
        }
        // 屏蔽细粒度的日志
        return -1;
    }

    private static String getThrowable(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * 将埋点存储到txt中
     *
     * @param context          context
     * @param traceEvent       traceEvent
     * @param eventLogTypeCode eventLogTypeCode
     */
    public static void logTraceEvent(Context context, List<TraceEvent> traceEvent,
            String eventLogTypeCode) {
        if (!LogConfig.enabled) {
            return;
        }

        // A null or empty list skips the session lookup and only logs a notice through i.
        if (traceEvent != null && traceEvent.size() > 0) {
            TraceSession traceSession = TraceManager.getInstance().getCurrentSession();
            // Without a current session no line is built, since every line takes the device fields
            // and the session time from it.
            if (traceSession == null) {
                LogUtil.i(EVENT_TAG, "session is null");
                return;
            }
            StringBuilder sb = new StringBuilder();

            for (TraceEvent traceEventDetailed : traceEvent) {

                // Each event becomes one line joined by '@': TRACE, imei, model, app version, log
                // type code, the fixed 1080 field, session time, event time, event id, params map,
                // pierce-intercept flag and report type. A common param missing from the map
                // prints as the text null.
                sb.append("TRACE").append(REG).append(traceSession.getCommonParams().get("imei"))
                        .append(REG).append(traceSession.getCommonParams().get("model"))
                        .append(REG).append(traceSession.getCommonParams().get("app_version_name"))
                        .append(REG)
                        .append(eventLogTypeCode).append(REG).append("1080").append(REG).append(traceSession.getTime())
                        .append(REG)
                        .append(traceEventDetailed.getTime()).append(REG).append(traceEventDetailed.getEventId())
                        .append(REG)
                        .append(traceEventDetailed.getParams()).append(REG).append(traceEventDetailed.isInterceptPierce())
                        .append(REG)
                        .append(traceEventDetailed.getReportType()).append("\n");
            }

            // With no Context there is no package name for the file, so the built lines go only to
            // logcat with a failure note.
            if (context == null) {
                Log.i(EVENT_TAG, "存储失败！！ " + sb.toString());
                return;
            }
            Log.i(EVENT_TAG, sb.toString());
            //写入txt文件
            writeTotxt(context.getPackageName(), sb.toString());
        } else {
            LogUtil.i(EVENT_TAG, "event is null.......");
        }
    }

    /**
     * 将单条事件存储到txt中
     *
     * @param singleEvent  singleEvent
     * @param eventLogCode eventLogCode
     */
    public static void logSingleEvent(String traceId, Context context, SingleEvent singleEvent,
            String eventLogCode) {
        if (!LogConfig.enabled) {
            return;
        }
        if (singleEvent == null) {
            LogUtil.i(EVENT_TAG, "single event is null.......");
            return;
        }
        // Device fields come from the DeviceInfo holder rather than from a trace session, so no
        // session lookup is needed here.
        HashMap<String, String> deviceInfo = DeviceInfo.DeviceInfoHolder.instance.getDeviceInfo();

        // Empty values are turned into null, which StringBuilder prints as the text null. As a
        // result, an empty field and a missing field look the same in the line.
        String imei = TextUtils.isEmpty(deviceInfo.get("imei"))?null:deviceInfo.get("imei");
        String model = TextUtils.isEmpty(deviceInfo.get("model"))?null:deviceInfo.get("model");
        String appVersionName = TextUtils.isEmpty(deviceInfo.get("app_version_name"))?null:deviceInfo.get("app_version_name");
        String version = TextUtils.isEmpty("1.0.0")?null:"1.0.0";
        // A missing start time falls back to the current epoch milliseconds, so the line always
        // carries a time.
        String time = TextUtils.isEmpty(singleEvent.getStartTime())?String.valueOf(System.currentTimeMillis()):singleEvent.getStartTime();
        String eventId = TextUtils.isEmpty(singleEvent.getEventId())?null:singleEvent.getEventId();
        Map<String,String> params = singleEvent.getParams();
        StringBuilder sb = new StringBuilder();

        // Fields in order: trace id, imei, model, app version, log code, version, time, event id,
        // params and report type, with one event per line.
        sb.append(traceId).append(REG)
                .append(imei).append(REG)
                .append(model).append(REG)
                .append(appVersionName).append(REG)
                .append(eventLogCode).append(REG)
                .append(version).append(REG)
                .append(time).append(REG)
                .append(eventId).append(REG)
                .append(params).append(REG)
                .append(singleEvent.getReportType()).append("\n");

        if (context == null) {
            Log.i(EVENT_TAG, "存储失败！！ " + sb.toString());
            return;
        }
        Log.i(EVENT_TAG, sb.toString());
        //写入txt文件
        writeTotxt(context.getPackageName(), sb.toString());
    }

    /**
     * 写出到文件
     *
     * @param packageName
     * @param content
     */
    private static void writeTotxt(String packageName, String content) {
        // Double-checked creation: the first caller builds the HandlerThread and Handler under
        // LOCK, and later callers skip the lock. The thread is never quit in this class, so it
        // keeps running once started.
        if (sHandler == null) {
            synchronized (LOCK) {
                if (sHandler == null) {
                    sHandlerThread = new HandlerThread("analytics_log_thread");
                    sHandlerThread.start();
                    sHandler = new Handler(sHandlerThread.getLooper());
                }
            }
        }
        // Posting to the single Looper runs write tasks one at a time, in the order they were
        // posted.
        sHandler.post(new WriteTask(packageName, content));
    }
}
