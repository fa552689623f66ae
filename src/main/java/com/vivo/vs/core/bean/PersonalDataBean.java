/*
 * Holds one user's profile and match record on top of ReturnCommonBean's fields, and is declared
 * Serializable. It is filled either through the fourteen-argument constructor or through setters
 * after the no-argument one. The constructor sets every field except totalGameCount and
 * inBlacklist, which stay 0 and false until their setters run. toString prints the profile fields
 * and the blacklist flag but leaves out userType and totalGameCount.
 */
package com.vivo.vs.core.bean;

import java.io.Serializable;

/**
 * The win, loss and draw counts and totalGameCount are stored separately, and no method here adds
 * them up or compares them. The total is only what a caller sets: wins 3, losses 2 and draws 1 do
 * not make it 6.
 */
public class PersonalDataBean extends ReturnCommonBean implements Serializable {

    //头像
    private String photoUrl;
    //用户id
    private int userId;
    //昵称名字
    private String nickName;
    //生日
    private String birthday;
    //性别
    private String sex;
    //地址
    private String address;
    //个性签名
    private String signInfo;
    //赢的场次
    private int winGameCount;
    //输的场次
    private int loseGameCount;
    //平的场次
    private int drawGameCount;
    //是否是好友
    private int isFriends;
    //申请状态
    private int applyStatus;
    //申请类型
    private int applyType;
    /**
     * 用户类型
     */
    private int userType;
    /**
     * 总场次数
     */
    private int totalGameCount;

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
     * Returns the stored int as it is; no method here reads it as a yes or no.
     */
    public int getIsFriends() {
        return isFriends;
    }

    public void setIsFriends(int isFriends) {
        this.isFriends = isFriends;
    }

    /**
     * Like isFriends and applyType, an int whose values are not given meaning anywhere in this
     * class.
     */
    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * The arguments follow the field order, with applyType before userType last. Several
     * neighbouring parameters are ints, so passing two of them in the wrong order still compiles.
     */
    public PersonalDataBean(String photoUrl, int userId, String nickName, String birthday, String sex, String address, String signInfo, int winGameCount, int loseGameCount, int drawGameCount, int isFriends, int applyStatus, int applyType,int userType) {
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
        this.userType = userType;
    }

    /**
     * Leaves every field at its default: null for strings, 0 for ints and false for inBlacklist.
     */
    public PersonalDataBean() {

    }

    /**
     * The blacklist flag is printed under the label isInBlacklist, which is the accessor name
     * rather than the field name inBlacklist.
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
                ", isInBlacklist=" + inBlacklist +
                '}';
    }

    /**
     * Declared after toString, but it is an ordinary instance field and is serialized with the
     * rest.
     */
    private boolean inBlacklist;

    /**
     * The accessor pair is named getIsInBlacklist and setIsInBlacklist, not isInBlacklist, so
     * callers must use these names.
     */
    public boolean getIsInBlacklist() {
        return inBlacklist;
    }

    public void setIsInBlacklist(boolean inBlacklist) {
        this.inBlacklist = inBlacklist;
    }
}
