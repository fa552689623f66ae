/*
 * Describes one entry of a photo list: an image location, a date, a video flag, and a camera flag
 * with an int icon. An entry can be rebuilt from an Android Parcel. It orders camera entries first
 * and the rest from newest to oldest by whole seconds.
 */
package com.vivo.vs.core.bean;

import android.os.Parcel;

import java.io.Serializable;

public class PhotoItemBean implements Serializable, Comparable<PhotoItemBean> {

    //要显示的图片
    private String imageUri;
    //是否为视频
    private boolean isVideo = false;
    //拍照日期
    private long date;
    private boolean isCamera;
    private int cameraIcon;

    public PhotoItemBean() {

    }

    public PhotoItemBean(String uri, long date) {
        super();
        this.imageUri = uri;
        this.date = date;
    }

    /**
     * Reads a string, a long, an int and an int in that order, so whatever wrote the Parcel must
     * use the same order. isVideo is not read, so it stays false.
     */
    public PhotoItemBean(Parcel in) {
        this.imageUri=in.readString();
        this.date=in.readLong();
        this.isCamera=(in.readInt() == 1);
        this.cameraIcon=in.readInt();
    }

    public String getImageUri() {
        return imageUri;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setIsCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public long getDate() {
        return date;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo=isVideo;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getCameraIcon() {
        return cameraIcon;
    }

    public void setCameraIcon(int cameraIcon) {
        this.cameraIcon = cameraIcon;
    }


    @Override
    public int compareTo(PhotoItemBean another) {
        // Returning 1 ranks this item above a null argument.
        if (another == null) {
            return 1;
        }
        // Two camera entries compare as equal whatever their dates, so a stable sort keeps them in
        // their input order.
        if (this.isCamera && another.isCamera) {
            return 0;
        }
        if (this.isCamera && !another.isCamera) {
            return -1;
        }
        if (!this.isCamera && another.isCamera) {
            return 1;
        }
        // Between two non-camera items the later date, in whole seconds, sorts first.
        long now = another.getDate() / 1000;
        // For example, dates 5000 and 5999 both become 5 and compare as equal. With this at 7000
        // and another at 5000 the result is Long.compare(5, 7), below zero, so the later item
        // comes first.
        return Long.compare(now, this.getDate() / 1000);
    }
}
