/*
 * Returns the server's systemTime as a long on top of the common return fields.
 */
package com.vivo.vs.core.bean;

public class ServerTimeBean extends ReturnCommonBean {

    private long systemTime;

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }
}
