/*
 * Login request parameters: the inherited device and app values plus channel user id, nickname,
 * device type and id, the channel credential and sex. All are strings set through plain setters,
 * with no checks or defaults, so unset fields stay null.
 */
package com.vivo.vs.core.bean.requestbean;

/**
 * <p/>
 * 登录请求参数
 */
public class RequestLogin extends RequestBase {

    /**
     * 渠道用户ID
     */
    private String channelOpenId;

    /**
     * 渠道用户昵称
     */
    private String channelNickName;

    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * 设备号
     */
    private String deviceId;

    /**
     * 渠道登录凭证
     */
    private String channelAuthToken;

    /**
     * 性别
     */
    private String sex;

    public String getChannelOpenId() {
        return channelOpenId;
    }

    public void setChannelOpenId(String channelOpenId) {
        this.channelOpenId = channelOpenId;
    }

    public String getChannelNickName() {
        return channelNickName;
    }

    public void setChannelNickName(String channelNickName) {
        this.channelNickName = channelNickName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelAuthToken() {
        return channelAuthToken;
    }

    /**
     * Like every field here, this value goes into the JSON when the object is passed to
     * RequestBean.setDataContent. Nothing checks it for null or empty.
     */
    public void setChannelAuthToken(String channelAuthToken) {
        this.channelAuthToken = channelAuthToken;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
