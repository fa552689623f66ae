package com.vivo.vs.core.bean.requestbean;

/**
 * Parameters of api.queryuserinfo (the user queried, and where the asking user is).
 */
public class RequestInfo extends RequestBase {

    private int queryUserId;

    private double latitude;

    private double longitude;

    public void setQueryUserId(int queryUserId) {
        this.queryUserId = queryUserId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
