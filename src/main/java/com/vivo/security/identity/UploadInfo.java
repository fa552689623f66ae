/*
 * Records how often and when a device identity was uploaded, along with a daily-upload flag and a
 * token key. A record can be built fresh for a device id or restored from a string map whose keys
 * match the names toString writes. updateInfo advances it after each upload and reset zeroes the
 * counters. compareTo orders records by today's upload count, or otherwise by upload time.
 */
package com.vivo.security.identity;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

public class UploadInfo implements Serializable, Cloneable, Comparable<UploadInfo> {   
    private static final long serialVersionUID = 1L; 
    private static final String TAG = "SecurityIdentity";
    
    String deviceId;
    long uploadTimestamp;
    int uploadNum;
    boolean isDayUpload;
    String tokenKey;
    
    public UploadInfo(String deviceId){
        this.deviceId = deviceId;
        this.uploadTimestamp=0;
        this.uploadNum = 0;
        this.isDayUpload = true;
        this.tokenKey = "";
    }
    
    /**
     * Long.parseLong and Integer.parseInt throw NumberFormatException when uploadTimestamp or
     * uploadNum is missing or not numeric. isDayUpload stays true for anything but the exact
     * string false.
     */
    public UploadInfo(Map<String,String> infoMap){
        this.deviceId = infoMap.get("deviceId");
        this.uploadTimestamp = Long.parseLong(infoMap.get("uploadTimestamp"));
        this.uploadNum = Integer.parseInt(infoMap.get("uploadNum"));
        this.isDayUpload = true;
        if("false".equals(infoMap.get("isDayUpload"))){
            this.isDayUpload = false;
        }
        this.tokenKey = infoMap.get("tokenKey");
    }

    @Override
    public int compareTo(UploadInfo info) {
        boolean isThisCurrentDay = DateUtils.isToday(this.uploadTimestamp);
        boolean isOtherCurrentDay = DateUtils.isToday(info.uploadTimestamp);

        if (isThisCurrentDay && isOtherCurrentDay) {
            long differ = this.uploadNum - info.uploadNum;
            if (differ > 0) {
                return 1;
            } else if (differ < 0){
                return -1;
            } else {
                return 0;
            }
        } else {
            long differ = this.uploadTimestamp - info.uploadTimestamp;
            if (differ > 0) {
                return 1;
            } else if (differ < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }
    
    public boolean isValid(){
        if(TextUtils.isEmpty(deviceId)){
            Log.d(TAG, "deviceId null");
            return false;
        }
        Log.d(TAG, "uploadNum is " + uploadNum + ","+ uploadTimestamp);
        // A new record (count 0, time 0) or one just reset is not valid until updateInfo has run
        // at least once.
        return uploadNum > 0 && uploadTimestamp > 0;
    }
    
    public void updateInfo(boolean isDayUpload,String tokenKey){
        this.uploadTimestamp = System.currentTimeMillis();
        this.uploadNum++;
        this.isDayUpload = isDayUpload;
        if(!TextUtils.isEmpty(tokenKey)){
            this.tokenKey = tokenKey;
        }
    }

    @Override
    public String toString() {
        return "deviceId=" + deviceId + "&uploadTimestamp=" + uploadTimestamp + "&uploadNum=" + uploadNum + "&isDayUpload=" + isDayUpload + "&tokenKey=" + tokenKey;
    }
    
    public void reset(){
        this.uploadTimestamp = 0;
        this.uploadNum = 0;
    }
    
    @Override
    public UploadInfo clone(){
        UploadInfo uploadInfo = null;
        try {
            uploadInfo = (UploadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return uploadInfo;
    }
}
