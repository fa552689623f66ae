/*
 * Static wrappers that pass analytics calls to the VivoDataReport SDK singleton, obtained for the
 * application context from BaseApplication. DataReportUtils builds SingleEvent and TraceEvent
 * objects and calls these methods from its isApk() branch. The start and exit hooks run their own
 * isApk() check, so they do nothing in other builds.
 */
package com.vivo.vs.core.unite.report;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.utils.GlobalConfig;

public class DataReportCompat {
    //初始化Analytics
    public static void initDataAnalytics(){
    }

    //在启动时调用，起始数据的统计
    public static void manualReportWhenStart() {
        // Initialization is skipped outside the APK build, because there DataReportUtils sends
        // events through ReportCompatManager instead of the SDK.
        if (GlobalConfig.getInstance().isApk()) {
            VivoDataReport.getInstance(BaseApplication.getInstance()).initialize();
        }
    }

    //在退出时调用
    public static void manualReportWhenExit() {
        if (GlobalConfig.getInstance().isApk()) {
            VivoDataReport.getInstance(BaseApplication.getInstance()).onExit();
        }
    }

    /**
     * 单一即时事件统计
     */
    public static void onSingleImemediateEventBySDK(SingleEvent event) {
        // Unlike the start and exit hooks, the event forwarders do not check isApk themselves.
        VivoDataReport.getInstance(BaseApplication.getInstance()).onSingleImmediateEvent(event);
    }


    /**
     * 单一延迟事件统计
     */
    public static void onSingleDelayEventBySDK(SingleEvent event) {
        VivoDataReport.getInstance(BaseApplication.getInstance()).onSingleDelayEvent(event);
    }


    /**
     * 序列立即事件埋点
     */
    public static void onTraceImediateEventBySDK(TraceEvent event) {
        VivoDataReport.getInstance(BaseApplication.getInstance()).onTraceImediateEvent(event);
    }

    /**
     * 序列延迟事件埋点
     */
    public static void onTraceDelayEventBySDK(TraceEvent event) {
        VivoDataReport.getInstance(BaseApplication.getInstance()).onTraceDelayEvent(event);
    }

    /**
     * 监控类立即埋点
     */
    public static void onMonitorImmediateEventBySDK(SingleEvent event) {
        VivoDataReport.getInstance(BaseApplication.getInstance()).onMonitorImmediateEvent(event);
    }

    /**
     * 监控类延时埋点
     */
    public static void onMonitorDelayEventBySDK(SingleEvent event) {
        VivoDataReport.getInstance(BaseApplication.getInstance()).onMonitorDelayEvent(event);
    }
}
