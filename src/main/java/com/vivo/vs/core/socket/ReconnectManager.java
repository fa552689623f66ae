/*
 * Drives socket reconnection for the connection manager inherited from AbsReconnectionManager,
 * reacting to its disconnect, success and failure callbacks. Every attempt is posted to one
 * main-looper Handler, and each scheduling step clears pending messages first, so at most one
 * attempt waits at a time. A disconnect with a non-ignored exception retries after a random 3 to 6
 * seconds. A failed connect retries after the fixed interval, and every seventh consecutive
 * failure starts a new loop that flips to the backup address if one exists. After 50 loops without
 * a success the manager detaches.
 */
package com.vivo.vs.core.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.ic.VLog;
import com.xuhao.android.libsocket.impl.exceptions.PurifyException;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.connection.AbsReconnectionManager;

import java.security.SecureRandom;

import timber.log.Timber;

public class ReconnectManager extends AbsReconnectionManager {
    /**
     * Delay in milliseconds for failure retries; the shown code only ever sets it to 5000.
     */
    private long reconnectInterval = 5 * 1000;
    private int failedTimes = 0;
    /**
     * Counts loops of seven failures; unlike failedTimes it survives resetReconnectState and is
     * cleared only on a successful connection.
     */
    private int connectionLoopTimes = 0;

    @Override
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action,
            Exception e) {
        VLog.d("ReconnectManager", "onSocketDisconnection");
        if (shouldReconnect(e)) {
            // 添加时间随机范围
            scheduleReconnect(true);
        } else {
            resetReconnectState();
        }
    }

    @Override
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
        VLog.d("ReconnectManager", "onSocketConnectionSuccess");
        resetReconnectState();
        // 重置循环重连次数
        connectionLoopTimes = 0;
    }

    @Override
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action,
            Exception e) {
        VLog.d("ReconnectManager", "onSocketConnectionFailed");
        // A failure reported without an exception neither counts nor schedules a retry.
        if (e != null) {
            failedTimes++;
            // Failures one to six retry after 5 s; the seventh clears the count to 0, so the next
            // loop again allows six plain retries.
            if (failedTimes > 6) {
                //尝试重连6次之后，开始循环重连
                resetReconnectState();
                connectionLoopTimes++;
                Timber.tag("ReconnectManager").i("mConnectionLoopTimes:" + connectionLoopTimes);
                if (connectionLoopTimes >= 50) {
                    Timber.tag("ReconnectManager").i("over max times and detach");
                    //达到50次后彻底不连了
                    detach();
                    return;
                }

                ConnectionInfo localInfo = mConnectionManager.getConnectionInfo();
                ConnectionInfo backupInfo = localInfo.getBackupInfo();
                if (backupInfo != null) {
                    // Pointing the backup's own backup at the current address makes the next loop
                    // switch back, so the two addresses alternate.
                    backupInfo.setBackupInfo(
                            new ConnectionInfo(localInfo.getIp(), localInfo.getPort()));
                    // If already connected nothing is scheduled, since resetReconnectState has
                    // just cleared the handler.
                    if (!mConnectionManager.isConnect()) {
                        mConnectionManager.switchConnectionInfo(backupInfo);
                        Timber.tag("SocketStatus")
                                .i("Prepare switch to the backup line " + backupInfo.getIp() + ":"
                                        + backupInfo.getPort() + " ...");
                        mConnectionManager.connect();
                    }
                } else {
                    //没有备用地址，本地IP重连
                    scheduleReconnect(false);
                }
            } else {
                //失败次数不超过6次，重连
                scheduleReconnect(false);
            }
        }
    }

    private boolean shouldReconnect(Exception e) {
        synchronized (mIgnoreDisconnectExceptionList) {
            // A missing exception or a PurifyException never triggers a reconnect.
            if (e == null || e instanceof PurifyException) {
                return false;
            }
            for (Class ignoredException : mIgnoreDisconnectExceptionList) {
                // isAssignableFrom also matches subclasses of each listed exception type.
                if (ignoredException.isAssignableFrom(e.getClass())) {
                    return false;
                }
            }
            return true;
        }
    }

    private void resetReconnectState() {
        reconnectHandler.removeCallbacksAndMessages(null);
        reconnectInterval = 5 * 1000;
        failedTimes = 0;
    }

    private void scheduleReconnect(boolean backoff) {
        reconnectHandler.removeCallbacksAndMessages(null);
        long delay = reconnectInterval;
        if (backoff) {
            // Random delay from 3000 to 5999 ms; the fixed interval is not used for disconnects.
            delay = 3 * 1000 + new SecureRandom().nextInt(3000);
        }
        reconnectHandler.sendEmptyMessageDelayed(0, delay);
        VLog.d("ReconnectManager", "Reconnect after " + delay + " mills ...");
    }

    @Override
    public void detach() {
        // The flag also stops any message that slipped through from connecting, since
        // handleMessage checks it first.
        mDetach = true;
        reconnectHandler.removeCallbacksAndMessages(null);
        super.detach();
    }

    private Handler reconnectHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (mDetach) {
                        VLog.d("ReconnectManager",
                                "ReconnectionManager already detached by framework."
                                        + "We decide gave up this reconnection mission!");
                        return;
                    }
                    // If the option no longer asks to hold the connection, the manager detaches
                    // instead of reconnecting.
                    if (!mConnectionManager.getOption().isConnectionHolden()) {
                        detach();
                        return;
                    }
                    ConnectionInfo info = mConnectionManager.getConnectionInfo();
                    VLog.d("ReconnectManager",
                            "Reconnect the server " + info.getIp() + ":" + info.getPort() + " ...");
                    if (!mConnectionManager.isConnect()) {
                        mConnectionManager.connect();
                    }
                }
            };
}
