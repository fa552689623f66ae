/*
 * Carries the login answer's session token, the user's own id and profile fields, and the battle
 * socket servers, on top of the common code and message. Every field except channelOpenId has a
 * setter.
 */
package com.vivo.vs.core.bean;

import java.util.List;

/**
 * Answer of api.login, stored as JSON in the preference "user_info" (CorePreferencesManager).
 */
public class LoginBean extends ReturnCommonBean {

    private String authToken;
    private int userId;
    private String nickName;
    private String photoUrl;
    /**
     * "m" or "f".
     */
    private String sex;
    /**
     * Kept as the string it arrives as; no date parsing happens here.
     */
    private String birthday;
    private String address;
    /**
     * Has no setter, so only reflection-based filling, such as JSON decoding, can give it a value.
     */
    private String channelOpenId;
    /**
     * Battle socket servers, each "host:port".
     */
    private List<String> battleUrlList;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getChannelOpenId() {
        return channelOpenId;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until set.
     */
    public List<String> getBattleUrlList() {
        return battleUrlList;
    }

    public void setBattleUrlList(List<String> battleUrlList) {
        this.battleUrlList = battleUrlList;
    }
}
