/*
 * Reuses ReportTraceCommand's parsing unchanged and overrides only execution, sending the parsed
 * trace event through the immediate trace report instead of the delayed one.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;

public class ReportImmediateTraceCommand extends ReportTraceCommand {

    private ReportImmediateTraceCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    public void doExcute() {
        VivoDataReport.getInstance(mContext).onTraceImediateEvent(traceEvent);
    }
}
