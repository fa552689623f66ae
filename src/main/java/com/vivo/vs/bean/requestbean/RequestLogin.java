/*
 * Adds the login fields, such as the channel open id, nickname and auth token, to the base
 * request; constructing it also fills every inherited base field through the RequestBase
 * constructor. The getters and setters copy values without any checks.
 */
package com.vivo.vs.bean.requestbean;

/**
 * 登录请求参数
 */
public class RequestLogin extends RequestBase{

    private String channelOpenId;//用户的OpenId true
    private String channelNickName;//用户昵称 true
    private String deviceType; //设备类型 true
    private String deviceId;//设备ID true
    private String channelAuthToken;//渠道授权token true
    /**
     * Like the other fields, a plain String with no format check; the setter accepts null.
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
