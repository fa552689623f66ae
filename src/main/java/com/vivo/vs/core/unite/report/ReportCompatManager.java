/*
 * Forwards ReportRequest objects from non-APK builds to a report service in the browser package
 * over a bound AIDL connection. dispatchRequest calls executeRemote at once when connected.
 * Otherwise it queues the request and starts connectToServer, and onServiceConnected later replays
 * the queue in arrival order and clears it. connectState controls every step: a 3-second
 * main-thread timer returns a stuck bind to idle so the next dispatch retries, and unbind resets
 * the state.
 */
package com.vivo.vs.core.unite.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.browser.aidl.office.IOfficeReportAidlInterface;
import com.vivo.ic.VLog;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.utils.threadmanager.AndroidMainSchedule;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据上报
 */

public class ReportCompatManager {
    /**
     * Double-checked locking; volatile lets threads that skip the synchronized block see the fully
     * constructed instance.
     */
    private static volatile ReportCompatManager instance;
    private int connectState = 0;//连接状态, 0-未连接，1-连接中，2-已连接
    private boolean bound = false;//bindService 成功后为 true，unbind 后复位
    private IOfficeReportAidlInterface reportService;

    /**
     * Created once and reused, because unbindService must receive the same connection object that
     * bindService was given.
     */
    private ServiceConnection serviceConnection;
    /**
     * dispatchRequest caps this at 20 and drops later requests while not connected. unbind keeps
     * the list, so its contents are sent after the next successful connect.
     */
    private List<ReportRequest> pendingRequests = new ArrayList<>();//等待发送的请求队列
    private ReportCompatManager(){}

    public static ReportCompatManager getInstance(){
        if (instance != null) {
            return instance;
        }
        synchronized (ReportCompatManager.class) {
            if (instance == null) {
                instance = new ReportCompatManager();
            }
        }
        return instance;
    }

    /**
     * 连接到浏览器
     */
    private void connectToServer() {
        if(serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    VLog.d("ReportCompatManager", "onServiceConnected");
                    connectState = 2;
                    reportService = IOfficeReportAidlInterface.Stub.asInterface(service);
                    //发送通信队列中的请求
                    for (int i = 0, N = pendingRequests.size(); i < N; ++i) {
                        executeRemote(pendingRequests.get(i));
                    }
                    pendingRequests.clear();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    VLog.d("ReportCompatManager", "onServiceDisconnected");
                    reportService = null;
                    connectState = 0;
                }
            };
        }

        // Only the idle state starts a bind, so repeated dispatches while binding or connected do
        // not stack up bindService calls.
        if (connectState == 0) {
            connectState = 1;
            Intent intent = new Intent();
            intent.setAction("com.vivo.browser.office.aidl.report");
            intent.setPackage("com.vivo.browser");
            boolean ok = BaseApplication.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            VLog.d("ReportCompatManager", "connectToServer -- bindService = " + ok);
            // OR-assigned, so one successful bind keeps bound true until unbind, even if a later
            // attempt fails.
            bound |= ok;
            if (!ok) {
                // A refused bind returns to idle at once; the request stays queued and the next
                // dispatch tries again.
                connectState = 0;
            }
            // 3秒超时，认为无法连接成功，会重新走绑定服务流程
            else {
                AndroidMainSchedule.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only a bind still pending after 3000 ms is reset. If onServiceConnected
                        // already set the state to 2, the timer changes nothing.
                        if (connectState == 1) {
                            connectState = 0;
                        }
                    }
                }, 3000);
            }
        }
    }

    void dispatchRequest(final ReportRequest request) {
        if (connectState != 2) {
            //保存请求，建立连接成功后发送
            if (pendingRequests.size() < 20) {
                pendingRequests.add(request);
            }
            //连接到浏览器
            connectToServer();
        } else {
            executeRemote(request);
        }
    }

    /**
     * 调用远程接口进行上报
     */
    void executeRemote(ReportRequest request) {
        // Without a service handle the request is dropped, not queued.
        if (request == null || reportService == null) {
            return;
        }
        try {
            switch (request.getReportType()) {
                case ReportRequest.SINGLE_IMMEDIATE:
                    reportService.onSingleImmediateEvent(request.getEventId(), request.getParams());
                    break;
                case ReportRequest.SINGLE_DELAY:
                    reportService.onSingleDelayEvent(request.getEventId(), request.getParams());
                    break;
                case ReportRequest.TRACE_IMMEDIATE:
                    reportService.onTraceImmediateEvent(request.getEventId(), request.getTaskType(), request.getParams());
                    break;
                case ReportRequest.TRACE_DELAY:
                    reportService.onTraceDelayEvent(request.getEventId(), request.getTaskType(), request.getParams());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            VLog.e("ReportCompatManager", "executeRemote exception: ", e);
        }
    }

    public void unbind() {
        // Unbinds whenever a bindService call succeeded, whatever the state. The queue is kept, and clearDelayTask runs on the
        // schedule where the 3 s timeout was posted.
        if (bound) {
            BaseApplication.getInstance().unbindService(serviceConnection);
            bound = false;
        }
        connectState = 0;
        AndroidMainSchedule.mainThread().clearDelayTask();
    }
}
