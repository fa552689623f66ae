/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): a server
 * address with an optional backup address.
 */
package com.xuhao.android.libsocket.sdk.client;

public class ConnectionInfo {
    private final String ip;
    private final int port;
    private ConnectionInfo backupInfo;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public ConnectionInfo getBackupInfo() {
        return backupInfo;
    }

    public void setBackupInfo(ConnectionInfo backupInfo) {
        this.backupInfo = backupInfo;
    }
}
