/*
 * User profile result: photo, id, nickname, birthday, sex, address, signature, win, lose and draw
 * counts, friendship and application state, plus a total game count. It extends the common return
 * bean and is Serializable, so it can be passed as a whole where Java serialization is used.
 * Fields are filled either through the 13-argument constructor or through the no-argument
 * constructor followed by setters.
 */
package com.vivo.vs.bean;

import java.io.Serializable;

public class PersonalDataBean extends ReturnCommonBean implements Serializable{
    /**
     * 用户头像url
     */
    private String photoUrl;
    /**
     * 用户id
     */
    private int userId;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 用户生日
     */
    private String birthday;
    /**
     * 用户性别
     */
    private String sex;
    /**
     * 用户地址
     */
    private String address;
    /**
     * 用户个性签名
     */
    private String signInfo;
    /**
     * 赢得次数
     */
    private int winGameCount;
    /**
     * 输的次数
     */
    private int loseGameCount;

    /**
     * 平的次数
     */
    private int drawGameCount;
    /**
     * 是否是好友
     */
    private int isFriends;
    /**
     * 申请状态
     */
    private int applyStatus;
    /**
     * 申请类型
     */
    private int applyType;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    /**
     * The win, lose and draw counts are kept separately, with no cross-check against each other or
     * against totalGameCount.
     */
    public int getWinGameCount() {
        return winGameCount;
    }

    public void setWinGameCount(int winGameCount) {
        this.winGameCount = winGameCount;
    }

    public int getLoseGameCount() {
        return loseGameCount;
    }

    public void setLoseGameCount(int loseGameCount) {
        this.loseGameCount = loseGameCount;
    }

    /**
     * isFriends is held as an int rather than a boolean, so callers compare it against numeric
     * values.
     */
    public int getIsFriends() {
        return isFriends;
    }

    public void setIsFriends(int isFriends) {
        this.isFriends = isFriends;
    }

    /**
     * applyStatus and applyType are plain ints stored as given; no range is enforced.
     */
    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * totalGameCount is declared further down, next to the no-argument constructor, which Java
     * allows; it is an independent field and is not computed from the win, lose and draw counts.
     */
    public int getTotalGameCount() {
        return totalGameCount;
    }

    public void setTotalGameCount(int totalGameCount) {
        this.totalGameCount = totalGameCount;
    }

    public int getDrawGameCount() {
        return drawGameCount;
    }

    public void setDrawGameCount(int drawGameCount) {
        this.drawGameCount = drawGameCount;
    }

    /**
     * Sets every field except totalGameCount, which stays 0 until setTotalGameCount is called; the
     * parameter order puts drawGameCount after loseGameCount and ends with applyType.
     */
    public PersonalDataBean(String photoUrl, int userId, String nickName, String birthday, String sex, String address, String signInfo, int winGameCount, int loseGameCount, int drawGameCount, int isFriends, int applyStatus, int applyType) {
        this.photoUrl = photoUrl;
        this.userId = userId;
        this.nickName = nickName;
        this.birthday = birthday;
        this.sex = sex;
        this.address = address;
        this.signInfo = signInfo;
        this.winGameCount = winGameCount;
        this.loseGameCount = loseGameCount;
        this.drawGameCount = drawGameCount;
        this.isFriends = isFriends;
        this.applyStatus = applyStatus;
        this.applyType = applyType;
    }

    /**
     * Leaves ints at 0 and strings null; it has to be declared explicitly because declaring the
     * full constructor removes the default one.
     */
    public PersonalDataBean() {
    }
    /**
     * 总游戏次数
     */
    private int totalGameCount;

    /**
     * Prints the thirteen constructor fields; totalGameCount and the inherited fields do not
     * appear.
     */
    @Override
    public String toString() {
        return "PersonalDataBean{" +
                "photoUrl='" + photoUrl + '\'' +
                ", userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex='" + sex + '\'' +
                ", address='" + address + '\'' +
                ", signInfo='" + signInfo + '\'' +
                ", winGameCount=" + winGameCount +
                ", loseGameCount=" + loseGameCount +
                ", drawGameCount=" + drawGameCount +
                ", isFriends=" + isFriends +
                ", applyStatus=" + applyStatus +
                ", applyType=" + applyType +
                '}';
    }
}
