/*
 * Outer request envelope: a service name plus a data string that holds the encoded JSON of a
 * RequestBase subclass. version and channel have fixed defaults, and channel can be overridden.
 */
package com.vivo.vs.core.bean.requestbean;

import com.vivo.ic.VLog;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.net.codec.APPServiceAPIUtil;
import com.vivo.vs.core.unite.utils.CommonHelpers;

/**
 * <p/>
 * 所有请求的外层bean 参数就两个(service和String型data)
 */
public class RequestBean<T extends RequestBase> {

    private static final String TAG = "HttpLog.RequestBean";

    /**
     * 方法名
     */
    private String service;
    private String data;
    private String version = "1.1.4.0";
    private String channel = "1";

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getData() {
        return data;
    }

    /**
     * Serializes params with the shared Gson and encodes the JSON through
     * APPServiceAPIUtil.encodeData. Set service first so the debug log shows it. When logging is
     * on, params is serialized a second time for the log line.
     */
    public void setDataContent(T params) {
        this.data = APPServiceAPIUtil.encodeData(BaseApplication.gson.toJson(params));
        if(CommonHelpers.isLogable()){
            VLog.d(TAG, "service:" + service + " params:" + BaseApplication.gson.toJson(params) + " data:" + this.data);
        }
    }
}
