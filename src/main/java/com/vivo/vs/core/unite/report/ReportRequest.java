/*
 * Value holder with getters only, for one report that is queued or forwarded.
 * ReportCompatManager.executeRemote uses reportType to choose the remote call.
 */
package com.vivo.vs.core.unite.report;

import java.util.Map;

/**
 * 上报请求
 */
public class ReportRequest {

    public static final int SINGLE_IMMEDIATE = 0;//即时上报
    public static final int SINGLE_DELAY     = 1;//延迟上报
    public static final int TRACE_IMMEDIATE  = 2;//序列即时上报
    public static final int TRACE_DELAY      = 3;//序列延时上报

    private int reportType; //上报类型
    private String eventId;
    private Map<String, String> params;
    private int taskType;

    /**
     * Used for single and monitor events. taskType keeps its default 0, which executeRemote does
     * not read for the single types.
     */
    public ReportRequest(int reportType, String eventId, Map<String, String> params) {
        this.reportType = reportType;
        this.eventId = eventId;
        this.params = params;
    }

    /**
     * Used by the trace branches, whose remote calls also take taskType.
     */
    public ReportRequest(int reportType, String eventId, int taskType, Map<String, String> params) {
        this.reportType = reportType;
        this.eventId = eventId;
        this.taskType = taskType;
        this.params = params;
    }

    public int getReportType() {
        return reportType;
    }

    public String getEventId() {
        return eventId;
    }

    public int getTaskType() {
        return taskType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
